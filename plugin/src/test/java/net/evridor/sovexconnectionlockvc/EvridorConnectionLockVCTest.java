/*
 * Runs the plug-in end to end: each test builds it through StandinProxy, fires
 * ProxyInitializeEvent, then inspects either the config file in the temporary data directory or
 * the HTTP requests that a local HttpServer captures. The join/quit test queues each request from
 * the server's handler thread so that the test thread can wait for the asynchronous status calls.
 * The shutdown test shows that ProxyShutdownEvent writes the config held in memory back to disk.
 */
package net.evridor.sovexconnectionlockvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.Player;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.evridor.shaded.gson.JsonObject;
import net.evridor.shaded.gson.JsonParser;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandinProxy;

/** The plug-in's jobs, with the plug-in created and registered as the stand-in proxy does it. */
class EvridorConnectionLockVCTest {

   /**
    * Keeps the headers and the parsed body so that the asserts run on the test thread after the
    * handler has already answered.
    */
   private record Received(Headers headers, JsonObject body) {
   }

   @TempDir
   Path dataDirectory;
   /**
    * JUnit makes a new test instance for each method by default, so each test gets its own event
    * manager with only its own plug-in registered.
    */
   private final StandinProxy proxy = new StandinProxy();
   private HttpServer server;

   @AfterEach
   void stopServer() {
      System.clearProperty("sovexconnectionlockvc.endpoint");
      // Only the join/quit test starts a server, so the field stays null in the others.
      if (this.server != null) {
         this.server.stop(0);
      }
   }

   private EvridorConnectionLockVC start() {
      EvridorConnectionLockVC plugin = (EvridorConnectionLockVC) this.proxy.load(EvridorConnectionLockVC.class, "sovexconnectionlockvc", this.dataDirectory);
      // The event manager here calls listeners on the calling thread, so initialisation, including
      // writing the config file, is done when start returns.
      this.proxy.getEventManager().fire(new ProxyInitializeEvent());
      return plugin;
   }

   private JsonObject configFile() throws IOException {
      return JsonParser.parseString(Files.readString(this.dataDirectory.resolve("sovexconnectionlockvc.json"))).getAsJsonObject();
   }

   @Test
   void firstStartWritesPlaceholderConfig() throws IOException {
      start();
      JsonObject config = configFile();
      assertEquals("YOUR_AUTHORIZATION_KEY_HERE", config.get("authorization_key").getAsString());
      assertEquals("YOUR_SERVER_IP_HERE", config.get("server_ip").getAsString());
      assertEquals(false, config.get("debug_mode").getAsBoolean());
   }

   @Test
   void joinThenQuitReachTheStatusEndpoint() throws Exception {
      // A blocking queue hands requests from the server thread to the test; poll gives null after
      // 15 seconds when nothing came, which assertNotNull then reports.
      BlockingQueue<Received> received = new LinkedBlockingQueue<>();
      this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      this.server.createContext("/v2/launcherConnectStatus.php", exchange -> {
         String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
         received.add(new Received(exchange.getRequestHeaders(), JsonParser.parseString(body).getAsJsonObject()));
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      this.server.start();
      // Set before start so that the plug-in sends to the local server rather than its normal
      // endpoint.
      System.setProperty("sovexconnectionlockvc.endpoint", "http://127.0.0.1:" + this.server.getAddress().getPort() + "/v2/launcherConnectStatus.php");
      // Written before start so that the plug-in loads KEY and the host name instead of writing
      // placeholders.
      Files.writeString(this.dataDirectory.resolve("sovexconnectionlockvc.json"), "{\"authorization_key\":\"KEY\",\"server_ip\":\"play.example.net\"}");
      start();

      // The offline UUID follows from the name, so player_uuid is compared with what this player
      // object reports.
      Player player = StandinProxy.offlinePlayer("Player1");
      EventManager events = this.proxy.getEventManager();
      events.fire(new PostLoginEvent(player));
      // Waiting for the join request before firing the disconnect keeps the two asynchronous calls
      // in order, so join and quit cannot be swapped.
      Received join = received.poll(15L, TimeUnit.SECONDS);
      events.fire(new DisconnectEvent(player));
      Received quit = received.poll(15L, TimeUnit.SECONDS);

      assertNotNull(join);
      assertNotNull(quit);
      for (Received request : new Received[]{join, quit}) {
         assertEquals("Player1", request.body().get("player_name").getAsString());
         assertEquals(player.getUniqueId().toString(), request.body().get("player_uuid").getAsString());
         assertEquals("KEY", request.headers().getFirst("Authorization"));
         assertEquals("play.example.net", request.headers().getFirst("Server"));
         assertEquals("Player1", request.headers().getFirst("Username"));
         // The Type header must repeat the body's action, "join" or "quit".
         assertEquals(request.body().get("action").getAsString(), request.headers().getFirst("Type"));
      }
      assertEquals("join", join.body().get("action").getAsString());
      assertEquals("quit", quit.body().get("action").getAsString());
   }

   @Test
   void shutdownSavesTheConfigHeldInMemory() throws IOException {
      EvridorConnectionLockVC plugin = start();
      // Only changed in memory; the file gets the new value only if the shutdown handler saves it.
      plugin.getConfig().setServerIp("play.example.net");
      this.proxy.getEventManager().fire(new ProxyShutdownEvent());
      assertEquals("play.example.net", configFile().get("server_ip").getAsString());
   }
}
