/*
 * Checks that ConnectionStatusService reports a failed status call as a future completing false,
 * not as an exception, for both an HTTP 401 answer and a port with no listener. Each attempt sets
 * the endpoint system property before building the service, then waits on the result and shuts the
 * service down.
 */
package net.evridor.sovexconnectionlockvc;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class ConnectionStatusServiceTest {

   @TempDir
   Path dataDirectory;

   /**
    * System properties are JVM-wide, so a port left here would reach any later test that builds
    * the service.
    */
   @AfterEach
   void clearEndpoint() {
      System.clearProperty("sovexconnectionlockvc.endpoint");
   }

   private boolean sendJoinTo(int port) throws Exception {
      System.setProperty("sovexconnectionlockvc.endpoint", "http://127.0.0.1:" + port + "/v2/launcherConnectStatus.php");
      ConnectionStatusService service = new ConnectionStatusService(LoggerFactory.getLogger("test"), new PluginConfig(this.dataDirectory, null));
      try {
         // The timeout turns a call that never completes into a TimeoutException, so the test
         // fails instead of hanging.
         return service.sendPlayerJoin("Player1", "681f539b-8bb8-3f85-85e5-a2945f6c6539").get(30L, TimeUnit.SECONDS);
      } finally {
         service.shutdown();
      }
   }

   @Test
   void failedCallsCompleteFalse() throws Exception {
      // Port 0 lets the system pick a free port, which getAddress then reports.
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
      server.createContext("/", exchange -> {
         exchange.sendResponseHeaders(401, -1);
         exchange.close();
      });
      server.start();
      try {
         assertFalse(sendJoinTo(server.getAddress().getPort()), "non-2xx answer");
      } finally {
         server.stop(0);
      }

      int closedPort;
      // Closing the socket at once leaves a port that was just free with no listener, so the
      // connection is refused.
      try (ServerSocket socket = new ServerSocket(0)) {
         closedPort = socket.getLocalPort();
      }
      assertFalse(sendJoinTo(closedPort), "nothing listening");
   }
}
