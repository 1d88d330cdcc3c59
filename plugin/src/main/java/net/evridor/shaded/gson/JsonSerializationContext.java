/*
 * Lets custom serializers turn nested objects into JSON trees, optionally under an explicit type.
 */
package net.evridor.shaded.gson;

import java.lang.reflect.Type;

public interface JsonSerializationContext {

   JsonElement serialize(Object src);

   JsonElement serialize(Object src, Type typeOfSrc);
}
