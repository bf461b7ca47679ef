package com.ixmebex.minimi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the web servers the app reaches: the firmware version host vendor.example (http,
 * port 80), the firmware file host firmware-host.example and the store page of play.google.com
 * (https, port 443). Serves the files root/<host><path>, so a request's Host header picks the server. The JVM flags
 * -Djdk.net.hosts.file=stubs/hosts (those names at this machine) and -Djavax.net.ssl.trustStore=
 * target/stubs-web.jks (made by the build with keytool; its certificate, for play.google.com and firmware-host.example, is
 * also this server's) let the app's own connections reach it.
 */
public class StandInWebServer {
	private static HttpServer http;
	private static HttpsServer https;
	/** The served files; a test may point it at other pages. */
	public static File root = new File("stubs/web");

	public static synchronized void start() throws Exception {
		if ( http != null ) {
			return;
		}
		HttpHandler files = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
				File f = new File(root, host + ex.getRequestURI().getPath());
				if ( !f.isFile() ) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				byte[] body = Files.readAllBytes(f.toPath());
				ex.getResponseHeaders().set("Content-Type",
						f.getName().endsWith(".rbn") ? "application/octet-stream" : "text/html; charset=utf-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		};
		InetAddress lo = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
		http.createContext("/", files);
		http.start();

		char[] pass = "stubweb".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", files);
		https.start();
	}

	/** Makes every host unreachable (connection refused) until the next start(). */
	public static synchronized void stop() {
		if ( http != null ) {
			http.stop(0);
			https.stop(0);
			http = null;
			https = null;
		}
	}
}
