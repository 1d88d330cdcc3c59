/*
 * Kinds of token a streaming JSON reader can report, from structure markers through scalar values
 * to the end of input.
 */
package net.evridor.shaded.gson.stream;

public enum JsonToken {

   BEGIN_ARRAY,
   END_ARRAY,
   BEGIN_OBJECT,
   END_OBJECT,
   NAME,
   STRING,
   NUMBER,
   BOOLEAN,
   NULL,
   END_DOCUMENT;
}
