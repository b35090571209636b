/*
 * Wraps an input stream in a commons-io BOMInputStream that looks for UTF-16LE, UTF-16BE and UTF-8
 * byte order marks and strips the one it finds. The factory methods then hand XML parsers either a
 * reader in the detected charset or, when there is no BOM, the stream itself. createInputSource
 * serves SAX and createStreamSource serves JAXP transforms.
 */
package de.meldalio.ei.foundation.utilities;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.ByteOrderMark;
import org.apache.commons.io.input.BOMInputStream;
import org.xml.sax.InputSource;

public final class EncodingUtil {
	/**
	 * Detected byte order marks, in this order:
	 * 1. UTF-16LE 
	 * 2. UTF-16BE 
	 * 3. UTF-8
	 */
	private static final ByteOrderMark[] boms = { ByteOrderMark.UTF_16LE, ByteOrderMark.UTF_16BE, ByteOrderMark.UTF_8 };

	private final BOMInputStream bis;

	public EncodingUtil(InputStream inputStream) {
		bis = new BOMInputStream(inputStream, boms);
	}

	public boolean isEncodingDetected() throws IOException {
		return bis.hasBOM();
	}

	public String getCharsetName() throws IOException {
		return bis.getBOMCharsetName();
	}

	public InputStream getInputStream() {
		return bis;
	}

	public Reader getReader() throws IOException {
		// Requires a detected BOM: without one the charset name is null and InputStreamReader
		// throws, so callers check isEncodingDetected first, as both factories do.
		return new InputStreamReader(bis, bis.getBOMCharsetName());
	}

	public static InputSource createInputSource(InputStream inputStream) throws IOException {
		EncodingUtil encodingUtil = new EncodingUtil(inputStream);
		// encoding supported
		if (encodingUtil.isEncodingDetected()) {
			// -> reader in the detected charset
			return new InputSource(encodingUtil.getReader());
		} else {
			// no BOM: plain stream
			return new InputSource(encodingUtil.getInputStream());
		}
	}

	public static StreamSource createStreamSource(InputStream inputStream) throws IOException {
		EncodingUtil encodingUtil = new EncodingUtil(inputStream);
		// encoding supported
		if (encodingUtil.isEncodingDetected()) {
			// -> reader in the detected charset
			return new StreamSource(encodingUtil.getReader());
		} else {
			// no BOM: plain stream
			return new StreamSource(encodingUtil.getInputStream());
		}
	}
}
