/*
 * Stand-in for the DBtrends serialization helper (not available): reads an object written by
 * plain Java serialization.
 */
package org.dbtrends.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

public class EntitySCCSerializationUtil {

	public static Object read(byte[] bytes) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
			return in.readObject();
		}
	}
}
