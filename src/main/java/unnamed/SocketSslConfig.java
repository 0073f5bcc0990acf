package unnamed;

import javax.net.ssl.SSLContext;

/**
 * Forwards an SSL context to SocketManager's static setter, which stores it.
 */
public class SocketSslConfig {
	public static void setSslContext (SSLContext ssl) {
		SocketManager.setSslContext(ssl);
	}
}
