/*
 * Custom hook that turns a parsed JSON tree into a value, with a context for nested parts.
 */
package net.evridor.shaded.gson;

import java.lang.reflect.Type;

public interface JsonDeserializer<T> {

   T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException;
}
