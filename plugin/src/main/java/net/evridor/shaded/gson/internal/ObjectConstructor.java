/*
 * Builds an instance of T for deserialization to populate.
 */
package net.evridor.shaded.gson.internal;

public interface ObjectConstructor<T> {

   T construct();
}
