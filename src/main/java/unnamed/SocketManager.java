/*
 * Holds a static SSL context that SocketSslConfig sets, alongside a static logger and a map of
 * socket lists keyed by URL.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;

class SocketManager {

    static final Logger LOG = Logger.getLogger("io.socket");
    private static SSLContext sslContext = null;
    private static HashMap<String, List<SocketManager>> socketsByUrl = new HashMap();

    public static void setSslContext(SSLContext ssl) {
        SocketManager.sslContext = ssl;
    }
}
