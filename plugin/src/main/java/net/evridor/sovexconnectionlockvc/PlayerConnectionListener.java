/*
 * Turns proxy login and disconnect events into join and quit status reports. Each handler reads
 * the player's name and UUID and hands them to ConnectionStatusService without waiting. It then
 * logs the outcome once the background request finishes, so the event thread is not blocked on the
 * network.
 */
package net.evridor.sovexconnectionlockvc;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.DisconnectEvent;
import com.velocitypowered.api.event.connection.PostLoginEvent;
import com.velocitypowered.api.proxy.Player;

import org.slf4j.Logger;

public class PlayerConnectionListener {

   private final ConnectionStatusService connectionStatusService;
   private final Logger logger;


   public PlayerConnectionListener(ConnectionStatusService connectionStatusService, Logger logger) {
      this.connectionStatusService = connectionStatusService;
      this.logger = logger;
   }


   /**
    * PostLoginEvent fires once the player has finished logging in to the proxy.
    */
   @Subscribe
   public void onPlayerJoin(PostLoginEvent event) {
      Player player = event.getPlayer();
      String playerName = player.getUsername();
      String playerUuid = player.getUniqueId().toString();
      this.logger.info("Player {} joined the server", playerName);
      // The future is neither returned nor awaited; a false result is logged as a warning, while
      // an exception from the task or from this callback reaches the exceptionally handler.
      this.connectionStatusService.sendPlayerJoin(playerName, playerUuid).thenAccept(success -> {
         if (success) {
            this.logger.debug("Successfully sent join status for player: {}", playerName);
         } else {
            this.logger.warn("Failed to send join status for player: {}", playerName);
         }
      }).exceptionally(throwable -> {
         this.logger.error("Exception occurred while sending join status for player: {}", playerName, throwable);
         // Returning null completes the chain normally once the exception has been logged.
         return null;
      });
   }


   @Subscribe
   public void onPlayerLeave(DisconnectEvent event) {
      Player player = event.getPlayer();
      String playerName = player.getUsername();
      String playerUuid = player.getUniqueId().toString();
      this.logger.info("Player {} left the server", playerName);
      this.connectionStatusService.sendPlayerLeave(playerName, playerUuid).thenAccept(success -> {
         if (success) {
            this.logger.debug("Successfully sent leave status for player: {}", playerName);
         } else {
            this.logger.warn("Failed to send leave status for player: {}", playerName);
         }
      }).exceptionally(throwable -> {
         this.logger.error("Exception occurred while sending leave status for player: {}", playerName, throwable);
         return null;
      });
   }
}
