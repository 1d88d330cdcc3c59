// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.event.proxy;

public final class ProxyInitializeEvent {
}
