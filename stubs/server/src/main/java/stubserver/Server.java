package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The server replacement: answers the app's v1 and v2 requests from the state in {@link Db}.
 * Usage: java -jar stub-server.jar data.json server.p12 (keystore password changeit).
 * An HttpServer on a free loopback port does the work; {@link Gate} listens on 127.0.0.1:80 and :443
 * (TLS with the keystore) and hands it each connection. HTTP 200 always; errors go in the JSON.
 */
public class Server {
	/** A request handler; it answers through {@link Req}. */
	interface Handler {
		void handle(Req r) throws Exception;
	}

	/** Request path (e.g. /v1/dict/bank, /v2/apptoken) to handler; paths ending .png go to {@link Img}. */
	static final Map<String, Handler> routes = new ConcurrentHashMap<>();
	static Db db;

	public static void main(String[] args) throws Exception {
		db = new Db(args[0]);
		V1.register();
		V1Home.register();
		V1Account.register();
		V1City.register();
		V1Detail.register();
		V1Browse.register();
		V1Pocket.register();
		V1Mine.register();
		V2.register();
		V2Account.register();
		V2Home.register();
		V2Shop.register();
		V2Mine.register();
		V2Order.register();
		InetAddress local = InetAddress.getLoopbackAddress();
		ServerSocket http = new ServerSocket(80, 50, local);
		ServerSocket https = tls(args[1]).getServerSocketFactory().createServerSocket(443, 50, local);
		HttpServer inner = HttpServer.create(new InetSocketAddress(local, 0), 0);
		inner.createContext("/", Server::dispatch);
		inner.setExecutor(Executors.newCachedThreadPool());
		inner.start();
		new Thread(new Gate(http, inner.getAddress().getPort())).start();
		new Thread(new Gate(https, inner.getAddress().getPort())).start();
		log("ready on 127.0.0.1:80 and :443");
	}

	private static SSLContext tls(String keystore) throws Exception {
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
		kmf.init(ks, pass);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void dispatch(HttpExchange ex) {
		Req r = new Req(ex);
		log(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("X-Forwarded-Proto") + "://"
				+ ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI());
		try {
			Handler h = r.path.endsWith(".png") ? Img::png : routes.get(r.path);
			if (h == null) {
				r.json(V1.fail(404, "接口不存在：" + r.path));
			} else {
				synchronized (db) {
					h.handle(r);
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			try {
				r.json(V1.fail(500, "服务器内部错误"));
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	static void log(String text) {
		System.out.println(LocalDateTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss.SSS")) + " " + text);
		System.out.flush();
	}
}
