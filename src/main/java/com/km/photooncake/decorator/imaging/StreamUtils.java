package com.km.photooncake.decorator.imaging;

import java.io.Closeable;
import java.io.IOException;

public class StreamUtils {

	/**
	 * Closes the stream if there is one, ignoring any error.
	 */
	public static void closeQuietly(Closeable closeable) {
		// Null is allowed so callers can close in a finally block without checking.
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
