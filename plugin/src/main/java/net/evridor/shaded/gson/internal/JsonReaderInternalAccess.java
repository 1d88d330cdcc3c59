/*
 * Static hook that lets internal Gson code make a reader treat the pending object member name as a
 * value.
 */
package net.evridor.shaded.gson.internal;

import java.io.IOException;

import net.evridor.shaded.gson.stream.JsonReader;

public abstract class JsonReaderInternalAccess {

   public static JsonReaderInternalAccess INSTANCE;


   public abstract void promoteNameToValue(JsonReader reader) throws IOException;
}
