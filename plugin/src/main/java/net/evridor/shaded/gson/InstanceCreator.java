/*
 * Supplies an instance of a requested type for Gson to fill in while deserializing.
 */
package net.evridor.shaded.gson;

import java.lang.reflect.Type;

public interface InstanceCreator<T> {

   T createInstance(Type type);
}
