/*
 * Stand-in for the openqa serialization helper (not available): plain Java serialization of an
 * entity to bytes and back.
 */
package org.drasalio.openqa.search.index;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.dbtrends.utils.EntitySCCSerializationUtil;

public class EntitySerializationUtil {

	public static byte[] write(Object object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(object);
		}
		return bytes.toByteArray();
	}

	public static <T> T read(byte[] bytes, Class<T> type) throws IOException, ClassNotFoundException {
		return type.cast(EntitySCCSerializationUtil.read(bytes));
	}
}
