package com.landicorp.robert.comm.api;

/**
 * Stand-in for the reader vendor's device descriptor: a found or bonded reader, its channel, name
 * and identifier (the Bluetooth address).
 */
public class DeviceInfo {
	private CommunicationManagerBase.DeviceCommunicationChannel devChannel;
	private String name;
	private String identifier;
	private boolean btPairedStatus;

	public CommunicationManagerBase.DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}

	public void setDevChannel(CommunicationManagerBase.DeviceCommunicationChannel devChannel) {
		this.devChannel = devChannel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setBtPairedStatus(boolean btPairedStatus) {
		this.btPairedStatus = btPairedStatus;
	}
}
