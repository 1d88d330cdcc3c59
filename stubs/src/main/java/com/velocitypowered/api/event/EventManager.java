// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventManager {

   // A listener may register another while an event is being fired.
   private final List<Object> listeners = new CopyOnWriteArrayList<>();

   public void register(Object plugin, Object listener) {
      this.listeners.add(listener);
   }

   /** Calls, on this thread, each registered @Subscribe method whose one parameter takes the event. */
   public void fire(Object event) {
      // Velocity's fire returns a CompletableFuture; this one returns nothing, after all handlers
      // ran.
      for (Object listener : this.listeners) {
         for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
               try {
                  method.invoke(listener, event);
               } catch (IllegalAccessException | InvocationTargetException e) {
                  throw new IllegalStateException("Listener failed on " + event.getClass().getSimpleName(), e);
               }
            }
         }
      }
   }
}
