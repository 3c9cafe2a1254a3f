/*
 * Writes a multipart file part's Content-Disposition header itself. The field name is written as
 * ASCII and the file name as UTF-8 bytes; everything else in the part comes from FilePart.
 */
package com.kuaidiok.updown;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.util.EncodingUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 上传文件用的 FilePart。FilePart 把文件名按 ASCII 写入 Content-Disposition，
 * 中文文件名会变成问号；这里改为按 UTF-8 写出（请求本身也是 UTF-8）。
 */
public class CustomFilePart extends FilePart {

	public CustomFilePart(String name, File file) throws FileNotFoundException {
		super(name, file);
	}

	@Override
	protected void sendDispositionHeader(OutputStream out) throws IOException {
		out.write(CONTENT_DISPOSITION_BYTES);
		out.write(QUOTE_BYTES);
		// Only the file name is re-encoded; the field name is still written as ASCII.
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);
		String filename = getSource().getFileName();
		// Without a file name, the filename attribute is left out.
		if (filename != null) {
			out.write(EncodingUtil.getAsciiBytes(FILE_NAME));
			out.write(QUOTE_BYTES);
			out.write(EncodingUtil.getBytes(filename, "UTF-8"));
			out.write(QUOTE_BYTES);
		}
	}
}
