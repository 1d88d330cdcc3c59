// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.event.EventManager;

/**
 * Velocity's ProxyServer has many more methods; this declares only one.
 */
public interface ProxyServer {

   EventManager getEventManager();
}
