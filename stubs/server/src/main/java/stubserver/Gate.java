package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLServerSocket;

/**
 * A front door on one public port. The app sends some query values raw (UTF-8 bytes, e.g. city=深圳),
 * which HttpServer refuses (400, URISyntaxException) before any handler sees them. The gate reads
 * each connection's request head, percent-encodes the bytes of the request target that a URI cannot
 * hold, collapses repeated slashes of its path (v1host + "/time" is "//time", which a URI reads as a
 * host), asks for Connection: close, and pipes the connection to the inner HttpServer.
 */
final class Gate implements Runnable {
	private static final String URI_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-._~:/?[]@!$&'()*+,;=";
	private final ServerSocket listen;
	private final int inner;
	private final String proto;

	Gate(ServerSocket listen, int inner) {
		this.listen = listen;
		this.inner = inner;
		this.proto = listen instanceof SSLServerSocket ? "https" : "http";
	}

	@Override
	public void run() {
		while (true) {
			try {
				Socket s = listen.accept();
				new Thread(() -> serve(s)).start();
			} catch (Exception e) {
				e.printStackTrace(System.out);
			}
		}
	}

	private void serve(Socket client) {
		try (client; Socket server = new Socket("127.0.0.1", inner)) {
			InputStream in = new BufferedInputStream(client.getInputStream());
			OutputStream out = server.getOutputStream();
			out.write(head(in));
			out.flush();
			Thread up = new Thread(() -> {
				try {
					in.transferTo(out);
				} catch (Exception ignored) {
				}
			});
			up.setDaemon(true);
			up.start();
			server.getInputStream().transferTo(client.getOutputStream());
		} catch (Exception e) {
			// the client went away or spoke no HTTP
		}
	}

	/** Reads the request head and gives it back with a clean request target and Connection: close. */
	private byte[] head(InputStream in) throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		int c;
		int last = 0;
		while (last != 0x0D0A0D0A && (c = in.read()) >= 0) {
			raw.write(c);
			last = last << 8 | c;
		}
		String[] lines = raw.toString(StandardCharsets.ISO_8859_1).split("\r\n");
		String line = lines[0];
		int a = line.indexOf(' ');
		int z = line.lastIndexOf(' ');
		StringBuilder sb = new StringBuilder(line.substring(0, a + 1));
		String target = line.substring(a + 1, z);
		int q = target.indexOf('?') < 0 ? target.length() : target.indexOf('?');
		target = target.substring(0, q).replaceAll("/{2,}", "/") + target.substring(q);
		for (int i = 0; i < target.length(); i++) {
			char ch = target.charAt(i);
			boolean escape = ch == '%' && i + 2 < target.length() && isHex(target.charAt(i + 1)) && isHex(target.charAt(i + 2));
			if (escape || URI_CHARS.indexOf(ch) >= 0) {
				sb.append(ch);
			} else {
				sb.append('%').append(String.format("%02X", (int) ch & 0xff));
			}
		}
		sb.append(line.substring(z)).append("\r\n");
		for (int i = 1; i < lines.length; i++) {
			String h = lines[i].toLowerCase();
			if (!h.isEmpty() && !h.startsWith("connection:") && !h.startsWith("x-forwarded-proto:")) {
				sb.append(lines[i]).append("\r\n");
			}
		}
		sb.append("Connection: close\r\nX-Forwarded-Proto: ").append(proto).append("\r\n\r\n");
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static boolean isHex(char ch) {
		return Character.digit(ch, 16) >= 0;
	}
}
