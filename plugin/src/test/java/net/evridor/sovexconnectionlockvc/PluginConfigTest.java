/*
 * Tests how PluginConfig reads sovexconnectionlockvc.json from a temporary directory. A key that
 * is simply absent falls back to its own placeholder. A file that fails to load, either invalid
 * JSON or one holding a null value, resets all three settings, even the ones that were present.
 * Saving and then building a new instance gives back the saved values.
 */
package net.evridor.sovexconnectionlockvc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class PluginConfigTest {

   @TempDir
   Path dataDirectory;

   /**
    * The file is written before the constructor runs, because the constructor is what reads it.
    */
   private PluginConfig load(String content) throws IOException {
      Files.writeString(this.dataDirectory.resolve("sovexconnectionlockvc.json"), content);
      return new PluginConfig(this.dataDirectory, LoggerFactory.getLogger("test"));
   }

   @Test
   void missingKeysFallBackToPlaceholders() throws IOException {
      PluginConfig config = load("{\"server_ip\":\"play.example.net\"}");
      assertEquals("YOUR_AUTHORIZATION_KEY_HERE", config.getAuthorizationKey());
      assertEquals("play.example.net", config.getServerIp());
      assertFalse(config.isDebugMode());
   }

   @Test
   void unreadableFileResetsAllThreeToDefaults() throws IOException {
      // In the first content, authorization_key is "KEY" and debug_mode is true, yet both are
      // expected to come back as defaults: a null server_ip makes the whole file count as
      // unreadable rather than as one missing key.
      for (String content : new String[]{"{\"authorization_key\":\"KEY\",\"server_ip\":null,\"debug_mode\":true}", "not json {"}) {
         PluginConfig config = load(content);
         assertEquals("YOUR_AUTHORIZATION_KEY_HERE", config.getAuthorizationKey(), content);
         assertEquals("YOUR_SERVER_IP_HERE", config.getServerIp(), content);
         assertFalse(config.isDebugMode(), content);
      }
   }

   @Test
   void savedValuesAreReadBack() {
      // With no file in the directory yet, this starts from the defaults.
      PluginConfig config = new PluginConfig(this.dataDirectory, null);
      config.setAuthorizationKey("KEY");
      config.setServerIp("play.example.net");
      config.setDebugMode(true);
      config.saveConfig();

      // A new instance has to read from disk, so this proves that saveConfig wrote the values and
      // did not only keep them in memory.
      PluginConfig reloaded = new PluginConfig(this.dataDirectory, null);
      assertEquals("KEY", reloaded.getAuthorizationKey());
      assertEquals("play.example.net", reloaded.getServerIp());
      assertTrue(reloaded.isDebugMode());
   }
}
