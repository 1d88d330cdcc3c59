/*
 * Velocity plugin entry point that builds the configuration, status service and connection
 * listener when the proxy starts, and releases them when it stops. The injected logger, proxy and
 * data directory are in place before the initialize event arrives, and every later object is built
 * from them. The shutdown handler then closes the HTTP client and writes the config back to disk.
 */
package net.evridor.sovexconnectionlockvc;

import com.google.inject.Inject;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(
        id = "sovexconnectionlockvc",
        name = "EvridorConnectionLockVC",
        version = "1.0-SNAPSHOT",
        description = "Example Studio Launchers",
        url = "https://studio.example/",
        authors = {"Jane Doe", "Example Studio"}
)
public class EvridorConnectionLockVC {

   @Inject
   private Logger logger;
   @Inject
   private ProxyServer proxyServer;
   @Inject
   @DataDirectory
   private Path dataDirectory;
   private PluginConfig config;
   private ConnectionStatusService connectionStatusService;
   private PlayerConnectionListener playerConnectionListener;


   // Order matters: the config must exist before the service reads it, and the service before the
   // listener that calls it. The listener is registered last, so no event can reach a half-built
   // object.
   @Subscribe
   public void onProxyInitialization(ProxyInitializeEvent event) {
      this.logger.info("EvridorConnectionLockVC plugin is starting...");

      try {
         this.config = new PluginConfig(this.dataDirectory, this.logger);
         this.logger.info("Configuration loaded successfully from {}", this.dataDirectory.resolve("sovexconnectionlockvc.json").toAbsolutePath());
         // Placeholder values only produce warnings; startup continues, and requests are still
         // sent carrying those values.
         if ("YOUR_AUTHORIZATION_KEY_HERE".equals(this.config.getAuthorizationKey())) {
            this.logger.warn("Please configure your authorization key in the config file!");
         }

         if ("YOUR_SERVER_IP_HERE".equals(this.config.getServerIp())) {
            this.logger.warn("Please configure your server IP in the config file!");
         }

         if (this.config.isDebugMode()) {
            this.logger.info("Debug mode is enabled");
         }

         this.connectionStatusService = new ConnectionStatusService(this.logger, this.config);
         this.playerConnectionListener = new PlayerConnectionListener(this.connectionStatusService, this.logger);
         this.proxyServer.getEventManager().register(this, this.playerConnectionListener);
         this.logger.info("EvridorConnectionLockVC plugin has been enabled successfully!");
      } catch (Exception e) {
         this.logger.error("Failed to initialize EvridorConnectionLockVC plugin", e);
      }

   }

   @Subscribe
   public void onProxyShutdown(ProxyShutdownEvent event) {
      this.logger.info("EvridorConnectionLockVC plugin is shutting down...");
      if (this.connectionStatusService != null) {
         this.connectionStatusService.shutdown();
      }

      if (this.config != null) {
         // Rewrites the config file from the in-memory values, so any hand edit made to the file
         // while the proxy runs is overwritten.
         this.config.saveConfig();
      }

      this.logger.info("EvridorConnectionLockVC plugin has been disabled!");
   }

   // Returns null before initialization has run, and stays null if creating the config threw.
   public PluginConfig getConfig() {
      return this.config;
   }
}
