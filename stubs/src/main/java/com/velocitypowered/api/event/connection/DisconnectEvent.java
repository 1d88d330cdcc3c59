// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.Player;

public final class DisconnectEvent {

   private final Player player;

   /**
    * Velocity's constructor also takes a LoginStatus; this one takes only the player.
    */
   public DisconnectEvent(Player player) {
      this.player = player;
   }

   public Player getPlayer() {
      return this.player;
   }
}
