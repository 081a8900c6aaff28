/*
 * Holds the fields of one communication frame and serializes them in a fixed order: STX, type,
 * two-byte frame number, two-byte length, data bytes, LRC, ETX, then any extension bytes. Setters
 * store values exactly as given, and nothing here derives the length or LRC from the data. Callers
 * therefore set them to match before calling toByteArray or toByteList, which produce the same
 * bytes as an array or as a list.
 */
package com.landicorp.landi_tms_send;

import java.util.ArrayList;
import java.util.List;

public class L_CommFrame
{
	private byte frameSTX, frameETX;
	/**
	 * Stored as an int, but serialization writes only the low 16 bits, high byte first; e.g.
	 * 0x1234 becomes 0x12 then 0x34.
	 */
	private int frameNumber;
	private byte frameType, frameLRC;
	private short frameLength;
	private List<Byte> frameData = null;			//存储该帧的帧数据
	private List<Byte> frameExtension = null;		//bytes appended after ETX
	
	public L_CommFrame()
	{
		frameSTX = 0;
		frameETX = 0;
		frameNumber = 0;
		frameType = 0;
		frameLength = 0;
		frameLRC = 0;
		frameData = null;
	}
	
	public byte getETX()
	{
		return frameETX;
	}
	
	/**
	 * Returns the stored list itself, so edits made through it change what later serialization
	 * writes.
	 */
	public List<Byte> getFrameData()
	{
		return frameData;
	}
	
	public List<Byte> getFrameExtension()
	{
		return frameExtension;
	}

	public byte getFrameLRC()
	{
		return frameLRC;
	}

	public short getFrameLength()
	{
		return frameLength;
	}

	public int getFrameNumber()
	{
		return frameNumber;
	}

	public byte getFrameType()
	{
		return frameType;
	}

	public byte getSTX()
	{
		return frameSTX;
	}

	public void setETX(byte frameETX)
	{
		this.frameETX = frameETX;
	}

	public void setFrameData(List<Byte> frameData)
	{
		this.frameData = frameData;
	}
	
	public void setFrameExtension(List<Byte> frameExtension)
	{
		this.frameExtension = frameExtension;
	}

	public void setFrameLRC(byte frameLRC)
	{
		this.frameLRC = frameLRC;
	}

	public void setFrameLength(short frameLength)
	{
		this.frameLength = frameLength;
	}

	public void setFrameNumber(int frameNumber)
	{
		this.frameNumber = frameNumber;
	}

	public void setFrameType(byte frameType)
	{
		this.frameType = frameType;
	}

	public void setSTX(byte frameSTX)
	{
		this.frameSTX = frameSTX;
	}

	public byte[] toByteArray()
	{
		int byteArrayLen = 0;
		if(frameExtension != null){
			byteArrayLen += frameExtension.size();
		}
		if(frameData != null){
			byteArrayLen += frameData.size();
		}
		// Adds the eight fixed bytes: STX, type, two for the number, two for the length, LRC and
		// ETX. For example, 3 data bytes and no extension give 11 bytes, while null data and no
		// extension give 8.
		byteArrayLen += 8;
		byte[] byteArray = new byte[byteArrayLen]; 
		int index = 0;
		byteArray[index++] = frameSTX;
		byteArray[index++] = frameType;
		byteArray[index++] = (byte)((frameNumber>>8)&0xFF);
		byteArray[index++] = (byte)(frameNumber&0xFF);
		byteArray[index++] = (byte)((frameLength>>8)&0xFF);
		byteArray[index++] = (byte)(frameLength&0xFF);
		if(frameData != null)
		{
			for(int i=0; i<frameData.size(); i++)
				byteArray[index++] = frameData.get(i);
		}
		byteArray[index++] = frameLRC;
		byteArray[index++] = frameETX;
		if(frameExtension != null)
		{
			for(int i=0; i<frameExtension.size(); i++)
				byteArray[index++] = frameExtension.get(i);
		}
		return byteArray;
	}
	
	public List<Byte> toByteList()
	{
		int capacity = 0;
		if(frameExtension != null){
			capacity += frameExtension.size();
		}
		if(frameData != null){
			capacity += frameData.size();
		}
		capacity += 8;
		// Sized up front with the same count as toByteArray, so the list does not need to grow
		// while it is filled.
		List<Byte> byteList = new ArrayList<Byte>(capacity);
		
		byteList.add(frameSTX);
		byteList.add(frameType);
		byteList.add((byte)((frameNumber>>8)&0xFF));
		byteList.add((byte)(frameNumber&0xFF));
		byteList.add((byte)((frameLength>>8)&0xFF));
		byteList.add((byte)(frameLength&0xFF));
		if(frameData != null)
			byteList.addAll(frameData);
		byteList.add(frameLRC);
		byteList.add(frameETX);
		if(frameExtension != null)
			byteList.addAll(frameExtension);
		
		return byteList;
	}
}
