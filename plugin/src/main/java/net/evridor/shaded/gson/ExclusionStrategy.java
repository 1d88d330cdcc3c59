/*
 * Lets Gson be told to leave out particular fields or whole classes.
 */
package net.evridor.shaded.gson;

public interface ExclusionStrategy {

   boolean shouldSkipField(FieldAttributes field);

   boolean shouldSkipClass(Class<?> clazz);
}
