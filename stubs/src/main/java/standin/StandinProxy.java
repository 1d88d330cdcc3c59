// Stand-in for the Velocity proxy, which no registry here serves: it loads one plug-in jar the way
// the proxy does, then fires player events typed on standard input.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Guice;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandinProxy implements ProxyServer {

   private final EventManager eventManager = new EventManager();

   @Override
   public EventManager getEventManager() {
      return this.eventManager;
   }

   /** Creates the plug-in's main class with Guice, as the proxy does, and registers it as a listener. */
   public Object load(Class<?> mainClass, String id, Path dataDirectory) {
      // Only these three bindings exist; Velocity's injector also provides the plugin's container
      // and description and the proxy's managers, which fail to inject here.
      Object plugin = Guice.createInjector(binder -> {
         binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
         binder.bind(ProxyServer.class).toInstance(this);
         binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(dataDirectory);
      }).getInstance(mainClass);
      this.eventManager.register(plugin, plugin);
      return plugin;
   }

   /** A player as an offline-mode proxy sees it: the UUID follows from the name. */
   public static Player offlinePlayer(String name) {
      UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
      return new Player() {
         @Override
         public String getUsername() {
            return name;
         }

         @Override
         public UUID getUniqueId() {
            return uuid;
         }
      };
   }

   public static void main(String[] args) throws Exception {
      URLClassLoader loader = new URLClassLoader(new URL[]{Path.of(args[0]).toUri().toURL()}, StandinProxy.class.getClassLoader());
      JsonObject descriptor;
      try (InputStreamReader reader = new InputStreamReader(loader.getResourceAsStream("velocity-plugin.json"), StandardCharsets.UTF_8)) {
         descriptor = JsonParser.parseReader(reader).getAsJsonObject();
      }
      String id = descriptor.get("id").getAsString();
      StandinProxy proxy = new StandinProxy();
      proxy.load(loader.loadClass(descriptor.get("main").getAsString()), id, Path.of("plugins", id));
      proxy.eventManager.fire(new ProxyInitializeEvent());

      BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
      for (String line = in.readLine(); line != null && !line.trim().equals("shutdown"); line = in.readLine()) {
         String[] words = line.trim().split("\\s+");
         if (words.length == 2 && words[0].equals("join")) {
            proxy.eventManager.fire(new PostLoginEvent(offlinePlayer(words[1])));
         } else if (words.length == 2 && words[0].equals("quit")) {
            proxy.eventManager.fire(new DisconnectEvent(offlinePlayer(words[1])));
         } else {
            System.out.println("usage: join NAME | quit NAME | shutdown");
         }
      }
      // The plug-in sends its status calls with supplyAsync: on the common pool, or on a thread of
      // their own where that pool has fewer than two workers. Let those in flight finish.
      ForkJoinPool.commonPool().awaitQuiescence(30L, TimeUnit.SECONDS);
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
         if (!thread.isDaemon() && thread != Thread.currentThread()) {
            thread.join(30_000L);
         }
      }
      proxy.eventManager.fire(new ProxyShutdownEvent());
   }
}
