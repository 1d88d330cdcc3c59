/*
 * Handed to custom deserializers so they can pass nested elements back to Gson.
 */
package net.evridor.shaded.gson;

import java.lang.reflect.Type;

public interface JsonDeserializationContext {

   <T> T deserialize(JsonElement json, Type typeOfT) throws JsonParseException;
}
