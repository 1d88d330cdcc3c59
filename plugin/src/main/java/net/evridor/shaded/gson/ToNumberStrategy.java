/*
 * Decides which Number type a JSON number read from the stream becomes.
 */
package net.evridor.shaded.gson;

import java.io.IOException;

import net.evridor.shaded.gson.stream.JsonReader;

public interface ToNumberStrategy {

   Number readNumber(JsonReader in) throws IOException;
}
