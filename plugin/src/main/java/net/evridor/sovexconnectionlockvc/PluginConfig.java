/*
 * Loads, holds and writes the plugin's JSON settings file in the data directory: the authorization
 * key, the server address and the debug flag. The constructor loads at once. A missing file is
 * created with placeholder values, a present file is parsed with missing keys falling back to
 * placeholders, and any failure resets all three values to defaults. Getters serve
 * ConnectionStatusService on every request, setters change only memory, and saveConfig writes the
 * current values back.
 */
package net.evridor.sovexconnectionlockvc;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.evridor.shaded.gson.Gson;
import net.evridor.shaded.gson.GsonBuilder;
import net.evridor.shaded.gson.JsonObject;
import net.evridor.shaded.gson.JsonParser;

import org.slf4j.Logger;

public class PluginConfig {

   /**
    * Changed through the setters and written back to disk by saveConfig.
    */
   private String authorizationKey;
   private String serverIp;
   private boolean debugMode;
   private final Path configPath;
   private final Gson gson;
   private final Logger logger;
   /**
    * Placeholders that the main plugin compares against to warn that the file still needs editing.
    */
   private static final String DEFAULT_AUTH = "YOUR_AUTHORIZATION_KEY_HERE";
   private static final String DEFAULT_SERVER_IP = "YOUR_SERVER_IP_HERE";


   public PluginConfig(Path dataDirectory, Logger logger) {
      this.logger = logger;
      this.configPath = dataDirectory.resolve("sovexconnectionlockvc.json");
      this.gson = new GsonBuilder().setPrettyPrinting().create();
      // Loading happens in the constructor, so the getters return usable values as soon as the
      // object exists.
      this.loadConfig();
   }


   private void loadConfig() {
      try {
         // getParent is null when the path has no directory part, and creating directories is then
         // skipped.
         if (this.configPath.getParent() != null) {
            Files.createDirectories(this.configPath.getParent());
         }

         if (Files.exists(this.configPath)) {
            String content = Files.readString(this.configPath, StandardCharsets.UTF_8);
            // Invalid JSON, or a file whose top level is not an object, throws here and ends in
            // the catch below with defaults.
            JsonObject json = JsonParser.parseString(content).getAsJsonObject();
            // An absent key falls back to its placeholder; an object or array value throws and
            // also ends in the catch.
            this.authorizationKey = json.has("authorization_key") ? json.get("authorization_key").getAsString() : DEFAULT_AUTH;
            this.serverIp = json.has("server_ip") ? json.get("server_ip").getAsString() : DEFAULT_SERVER_IP;
            // Debug mode stays false unless the key is present and reads as true.
            this.debugMode = json.has("debug_mode") && json.get("debug_mode").getAsBoolean();
            if (this.logger != null) {
               // Masks the key for the log: a 10-character key such as abcdefghij shows as
               // ab****ij, and a key of 4 characters or fewer shows only ****.
               String maskedAuth = this.authorizationKey == null
                                           ? "null"
                                           : (this.authorizationKey.length() <= 4
                                                  ? "****"
                                                  : this.authorizationKey.substring(0, 2) + "****" + this.authorizationKey.substring(this.authorizationKey.length() - 2));
               this.logger
                       .info("Loaded config from: {} (debug_mode={}, server_ip={}, authorization={})",
                               this.configPath.toAbsolutePath(), this.debugMode, this.serverIp, maskedAuth);
            }
         } else {
            this.authorizationKey = DEFAULT_AUTH;
            this.serverIp = DEFAULT_SERVER_IP;
            this.debugMode = false;
            // The fields are set before the file is written, so a write failure, which
            // createDefaultConfig catches itself, still leaves usable defaults in memory.
            this.createDefaultConfig();
            if (this.logger != null) {
               this.logger.info("Generated default config at: {}", this.configPath.toAbsolutePath());
            }
         }
      } catch (Exception e) {
         this.authorizationKey = DEFAULT_AUTH;
         this.serverIp = DEFAULT_SERVER_IP;
         this.debugMode = false;
         if (this.logger != null) {
            this.logger.error("Failed to load config, using defaults", e);
         }
      }
   }


   /**
    * Writes the placeholders with debug off, pretty-printed by the shared Gson; its only caller is
    * loadConfig, when no file exists.
    */
   private void createDefaultConfig() {
      try {
         JsonObject config = new JsonObject();
         config.addProperty("authorization_key", DEFAULT_AUTH);
         config.addProperty("server_ip", DEFAULT_SERVER_IP);
         config.addProperty("debug_mode", false);
         String jsonString = this.gson.toJson(config);
         Files.writeString(this.configPath, jsonString, StandardCharsets.UTF_8);
      } catch (IOException e) {
         if (this.logger != null) {
            this.logger.error("Could not create default config at {}", this.configPath.toAbsolutePath(), e);
         }
      }
   }


   /**
    * Overwrites the whole file with the three in-memory values, so any other keys the file held
    * are lost.
    */
   public void saveConfig() {
      try {
         JsonObject config = new JsonObject();
         config.addProperty("authorization_key", this.authorizationKey);
         config.addProperty("server_ip", this.serverIp);
         config.addProperty("debug_mode", this.debugMode);
         String jsonString = this.gson.toJson(config);
         Files.writeString(this.configPath, jsonString, StandardCharsets.UTF_8);
      } catch (IOException e) {
         if (this.logger != null) {
            this.logger.error("Could not save config at {}", this.configPath.toAbsolutePath(), e);
         }
      }
   }

   public String getAuthorizationKey() {
      return this.authorizationKey;
   }

   public String getServerIp() {
      return this.serverIp;
   }

   public boolean isDebugMode() {
      return this.debugMode;
   }

   public void setAuthorizationKey(String authorizationKey) {
      this.authorizationKey = authorizationKey;
   }

   public void setServerIp(String serverIp) {
      this.serverIp = serverIp;
   }

   public void setDebugMode(boolean debugMode) {
      this.debugMode = debugMode;
   }
}
