// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.proxy;

import java.util.UUID;

/**
 * Velocity's Player has many more methods; this stub declares two.
 */
public interface Player {

   String getUsername();

   UUID getUniqueId();
}
