// Stand-in for the launcher's status endpoint, a remote server not reachable here: it prints each
// status POST and accepts it only with the right Authorization header.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class StatusEndpoint {

   public static void main(String[] args) throws IOException {
      String key = args[1];
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
      server.createContext("/v2/launcherConnectStatus.php", exchange -> answer(exchange, key));
      server.start();
      System.out.println("Status endpoint listening on http://127.0.0.1:" + server.getAddress().getPort() + "/v2/launcherConnectStatus.php");
   }

   private static void answer(HttpExchange exchange, String key) throws IOException {
      String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      System.out.printf("Server=%s Username=%s Type=%s %s%n", exchange.getRequestHeaders().getFirst("Server"),
              exchange.getRequestHeaders().getFirst("Username"), exchange.getRequestHeaders().getFirst("Type"), body);
      boolean authorized = key.equals(exchange.getRequestHeaders().getFirst("Authorization"));
      JsonObject request = JsonParser.parseString(body).getAsJsonObject();
      JsonObject reply = new JsonObject();
      if (authorized) {
         reply.addProperty("received", request.get("action").getAsString());
         reply.add("player_name", request.get("player_name"));
      } else {
         reply.addProperty("error", "unauthorized");
      }
      byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
      exchange.getResponseHeaders().set("Content-Type", "application/json");
      exchange.sendResponseHeaders(authorized ? 200 : 401, bytes.length);
      exchange.getResponseBody().write(bytes);
      exchange.close();
   }
}
