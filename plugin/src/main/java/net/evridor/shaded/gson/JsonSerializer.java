/*
 * Custom hook that builds a JSON tree from a value, with a context for its nested objects.
 */
package net.evridor.shaded.gson;

import java.lang.reflect.Type;

public interface JsonSerializer<T> {

   JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context);
}
