/*
 * Given a type, returns an adapter for it, with the Gson instance at hand to look up adapters for
 * related types.
 */
package net.evridor.shaded.gson;

import net.evridor.shaded.gson.reflect.TypeToken;

public interface TypeAdapterFactory {

   <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type);
}
