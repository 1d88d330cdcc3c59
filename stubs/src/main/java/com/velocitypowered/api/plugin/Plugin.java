// Stand-in for the Velocity proxy's API, which no registry here serves: only what this plug-in calls.
package com.velocitypowered.api.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Velocity's annotation also has dependencies(); this stub does not.
 */
@Target(ElementType.TYPE)
public @interface Plugin {

   String id();

   String name() default "";

   String version() default "";

   String description() default "";

   String url() default "";

   String[] authors() default {};
}
