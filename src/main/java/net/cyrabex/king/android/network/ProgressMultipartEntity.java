/*
 * MultipartEntity whose writeTo wraps the target stream in a ProgressOutputStream, so every byte
 * the parent class writes is counted and reported to the listener as a running total. Each writeTo
 * call makes a new wrapper, so the count starts again at zero.
 */
package net.cyrabex.king.android.network;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带进度的MultiPartEntity实现类
 */
public final class ProgressMultipartEntity extends MultipartEntity {

	/** 进度监听器 */
	private final ProgressListener listener;
	
	/**
	 * 进度监听器接口定义，用于报告进度
	 */
	public interface ProgressListener {
		/**
		 * Receives the cumulative byte count so far, not the size of the last write.
		 */
		void reportProgress(long transferredBytes);
	}
	
	/**
	 * 带进度的实体输出流封装
	 *
	 */
	public static final class ProgressOutputStream extends FilterOutputStream {

		/** 监听器 */
		private final ProgressListener listener;
		
		/** 输出总数 */
		private long count;

		/** 构造函数 
		 * @param out OutputStream
		 * @param listener ProgressListener
		 */
		public ProgressOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			count = 0;
		}

		@Override
		public final void write(int b) throws IOException {
			// Bytes are counted only after the underlying write returns, so a failed write is not
			// reported.
			out.write(b);
			count++;
			listener.reportProgress(count);
		}

		@Override
		public final void write(byte[] b, int off, int len) throws IOException {
			// Overriding the bulk write avoids FilterOutputStream's default of splitting it into
			// single-byte writes. After 10 bytes, a 3-byte write reports 13 once.
			out.write(b, off, len);
			count += len;
			listener.reportProgress(count);
		}
	}	
	
	/** 构造函数
	 * @param listener ProgressListener
	 */
	public ProgressMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
    public final void writeTo(OutputStream outstream) throws IOException {
		super.writeTo(new ProgressOutputStream(outstream, listener));
	}

}
