/*
 * Reports player join and quit events to a remote HTTP status endpoint. Both public send methods
 * funnel into sendStatusUpdate, which builds a JSON body and identifying headers from the shared
 * PluginConfig and posts them on a background thread. The returned future completes with true only
 * on a 2xx response and with false on any other code or an IOException. The OkHttpClient and Gson
 * are built once and shared by every request, and shutdown releases the client's resources, so it
 * belongs after the last send.
 */
package net.evridor.sovexconnectionlockvc;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.evridor.shaded.gson.Gson;
import net.evridor.shaded.gson.JsonObject;
import net.evridor.shaded.okhttp3.MediaType;
import net.evridor.shaded.okhttp3.OkHttpClient;
import net.evridor.shaded.okhttp3.Request;
import net.evridor.shaded.okhttp3.RequestBody;
import net.evridor.shaded.okhttp3.Response;

import org.slf4j.Logger;

public class ConnectionStatusService {

   private final OkHttpClient httpClient;
   private final Gson gson;
   private final Logger logger;
   private final PluginConfig config;


   public ConnectionStatusService(Logger logger, PluginConfig config) {
      this.logger = logger;
      this.config = config;
      this.gson = new Gson();
      // One client is reused for every call so connections can be pooled; a connect, write or read
      // that stalls for more than 10 seconds fails with an IOException, which makes the result
      // false.
      this.httpClient = new OkHttpClient.Builder()
                              .connectTimeout(10L, TimeUnit.SECONDS)
                              .writeTimeout(10L, TimeUnit.SECONDS)
                              .readTimeout(10L, TimeUnit.SECONDS)
                              .build();
   }


   public CompletableFuture<Boolean> sendPlayerJoin(String playerName, String playerUuid) {
      return this.sendStatusUpdate(playerName, playerUuid, "join");
   }


   public CompletableFuture<Boolean> sendPlayerLeave(String playerName, String playerUuid) {
      return this.sendStatusUpdate(playerName, playerUuid, "quit");
   }


   /**
    * The action string goes into both the JSON body and the Type header; join and quit are the
    * only values passed in.
    */
   private CompletableFuture<Boolean> sendStatusUpdate(String playerName, String playerUuid, String action) {
      // No executor is given, so the blocking HTTP call runs on the default async pool and does
      // not hold the caller's event thread.
      return CompletableFuture.supplyAsync(() -> {
         try {
            if (this.config.isDebugMode()) {
               this.logger.info("[DEBUG] Sending {} status for player: {} (UUID: {})", action, playerName, playerUuid);
            }

            JsonObject jsonData = new JsonObject();
            jsonData.addProperty("player_name", playerName);
            jsonData.addProperty("player_uuid", playerUuid);
            jsonData.addProperty("action", action);
            // Epoch milliseconds taken when the task runs, which can be later than the event
            // itself if the pool is busy.
            jsonData.addProperty("timestamp", System.currentTimeMillis());
            String jsonString = this.gson.toJson(jsonData);
            if (this.config.isDebugMode()) {
               this.logger.info("[DEBUG] Request JSON: {}", jsonString);
            }

            RequestBody body = RequestBody.create(jsonString, MediaType.get("application/json; charset=utf-8"));
            // The endpoint comes from the sovexconnectionlockvc.endpoint system property when it
            // is set, otherwise from the built-in default URL, and it is looked up again on each
            // request.
            Request request = new Request.Builder()
                                                     .url(System.getProperty("sovexconnectionlockvc.endpoint", "https://api.statusservice.example/v2/launcherConnectStatus.php"))
                                                     .post(body)
                                                     .addHeader("Content-Type", "application/json")
                                                     .addHeader("User-Agent", "EvridorConnectionLockVC/1.0")
                                                     .addHeader("Authorization", this.config.getAuthorizationKey())
                                                     .addHeader("Server", this.config.getServerIp())
                                                     .addHeader("Username", playerName)
                                                     .addHeader("Type", action)
                                                     .build();
            if (this.config.isDebugMode()) {
               // The authorization key is never written to the log
               this.logger.info("[DEBUG] Request headers: Authorization={}, Server={}, Username={}, Type={}",
                       "****", this.config.getServerIp(), playerName, action);
            }

            // try-with-resources closes the response so its connection can return to the pool;
            // isSuccessful is true for codes 200 through 299.
            try (Response response = this.httpClient.newCall(request).execute()) {
               if (response.isSuccessful()) {
                  if (this.config.isDebugMode()) {
                     // Reading the body consumes it, so it is read at most once per response and
                     // only in debug mode.
                     this.logger.info("[DEBUG] Successfully sent {} status for player: {}. Response: {}",
                                action, playerName, response.body() != null ? response.body().string() : "No response body");
                  } else {
                     this.logger.info("Successfully sent {} status for player: {}", action, playerName);
                  }
                  return true;
               } else {
                  this.logger.warn("Failed to send {} status for player: {}. Response code: {}",
                                action, playerName, response.code());
                  if (this.config.isDebugMode() && response.body() != null) {
                     this.logger.info("[DEBUG] Error response body: {}", response.body().string());
                  }
                  return false;
               }
            }
         } catch (IOException e) {
            this.logger.error("Error sending {} status for player: {}", action, playerName, e);
            return false;
         }
      });
   }


   /**
    * Stops the dispatcher's thread pool and drops idle pooled connections; requests already
    * running on the async pool are not waited for.
    */
   public void shutdown() {
      this.httpClient.dispatcher().executorService().shutdown();
      this.httpClient.connectionPool().evictAll();
   }
}
