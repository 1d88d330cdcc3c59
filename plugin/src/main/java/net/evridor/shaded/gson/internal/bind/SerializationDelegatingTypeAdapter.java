/*
 * Type adapter that can report the other adapter its serialization is delegated to.
 */
package net.evridor.shaded.gson.internal.bind;

import net.evridor.shaded.gson.TypeAdapter;

public abstract class SerializationDelegatingTypeAdapter<T> extends TypeAdapter<T> {

   public abstract TypeAdapter<T> getSerializationDelegate();
}
