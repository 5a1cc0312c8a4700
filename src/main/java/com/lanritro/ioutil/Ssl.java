/*
 * Sets up process-wide TLS. The lazily created singleton installs an SSLContext whose trust
 * manager checks the leaf certificate's dates and then delegates to the platform trust manager. It
 * also installs a hostname verifier that rejects hosts lacking a fixed substring and hands the
 * rest to the platform verifier. SocketFactoryAllCertificates puts the same trust manager into
 * Apache HttpClient and performs the handshake and hostname check itself when it creates sockets.
 * The defaults are replaced as a side effect of the first call to getInstance or getFactory.
 */
package com.lanritro.ioutil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Ssl {
    /**
     * Stays null if the constructor's TLS setup throws, since that exception is only printed.
     */
    private SSLContext mContext = null;

    // platform verifier, captured before it gets replaced by sHostnameVerifier
    private static final HostnameVerifier sDefaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    // the platform's own trust manager, used to check the server chain
    private static X509TrustManager getDefaultTrustManager() throws Exception {
        // A null KeyStore makes the factory use the system default trust store. A new factory is
        // built on every call, which means on every server check.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * Shared by the singleton context and by SocketFactoryAllCertificates. Client checks accept
     * everything and no accepted issuers are reported.
     */
    public static TrustManager[] sTrustAllCerts = new TrustManager[] { new X509TrustManager() {
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        }

        public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
            try {
            	// The leaf's validity dates are checked first, then the full chain. Any failure,
            	// including an empty array, becomes one generic CertificateException without its
            	// cause.
            	certs[0].checkValidity();
            	getDefaultTrustManager().checkServerTrusted(certs, authType);
            } catch (Exception e) {
            	throw new CertificateException("Certificate not valid or trusted");
            }
        }
    } };

    // only hosts of the service are accepted, and they must match their certificate
    public static HostnameVerifier sHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Lower-casing makes the substring match case-insensitive, and the substring may occur
            // anywhere in the name.
            if (hostname.toLowerCase().contains("examplefair")) {
                return sDefaultHostnameVerifier.verify(hostname, session);
            } else {
                return false;
            }
        }
    };

    private Ssl() {
    	// Disables HTTP keep-alive through a system property, so connections are not reused.
    	System.setProperty("http.keepAlive", "false");
		try {
			mContext = SSLContext.getInstance("TLS");
			mContext.init(null, sTrustAllCerts, new SecureRandom());
			// Replaces the default socket factory and hostname verifier for every
			// HttpsURLConnection in the process.
			HttpsURLConnection.setDefaultSSLSocketFactory(mContext.getSocketFactory());

            HttpsURLConnection.setDefaultHostnameVerifier(sHostnameVerifier);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * The JVM creates INSTANCE once, on first access to this holder, and class initialization
     * makes that thread-safe.
     */
    private static class SingletonHolder {
    	private static final Ssl INSTANCE = new Ssl();
    }
    
    public static Ssl getInstance() {
    	return SingletonHolder.INSTANCE;
    }
    
    public static SSLSocketFactory getFactory() {
    	// Calling getInstance here makes sure the singleton, and so the global defaults, exist
    	// first.
    	return getInstance().mContext.getSocketFactory();
    }
    
    public static class SocketFactoryAllCertificates implements SocketFactory, LayeredSocketFactory {

    	private SSLContext sslcontext = null;
    	private static SSLContext createEasySSLContext() throws IOException {
    		try {
    			SSLContext context = SSLContext.getInstance("TLS");
    			// A null SecureRandom selects the default source. Failures are turned into an
    			// IOException that keeps only the message.
    			context.init(null, Ssl.sTrustAllCerts, null);
    			return context;
    		} catch (Exception e) {
    			throw new IOException(e.getMessage());
    		}
    	}

    	private SSLContext getSSLContext() throws IOException {
    		// The context is built on first use and cached for each factory instance.
    		if (this.sslcontext == null) {
    			this.sslcontext = createEasySSLContext();
    		}
    		return this.sslcontext;
    	}

    	@Override
    	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort,
    			HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {

    		// Both timeouts come from HttpParams; following the Socket API, 0 means no limit.
    		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
    		int soTimeout = HttpConnectionParams.getSoTimeout(params);

    		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
    		SSLSocket sslsock = (SSLSocket) ((socket != null) ? socket : createSocket());

    		// Binds only when a local address or port is asked for, and a negative port becomes 0,
    		// meaning any port.
    		if ((localAddress != null) || (localPort > 0)) {
    			// we need to bind explicitly
    			if (localPort < 0) {
    				localPort = 0; // indicates "any"
    			}
    			InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
    			sslsock.bind(isa);
    		}

    		sslsock.connect(remoteAddress, connTimeout);
    		sslsock.setSoTimeout(soTimeout);
    		// The handshake and hostname check happen before the socket is returned, so a
    		// mismatched certificate fails the connection here.
    		return verifyHostname(sslsock, host);

    	}

    	@Override
    	public Socket createSocket() throws IOException {
    		return getSSLContext().getSocketFactory().createSocket();
    	}

    	@Override
    	public boolean isSecure(Socket socket) throws IllegalArgumentException {
    		return true;
    	}

    	@Override
    	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
    	UnknownHostException {
    		// Layers TLS for host:port over an existing connected socket, then verifies it like
    		// connectSocket.
    		return verifyHostname((SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose), host);
    	}

    	// the certificate has to be issued for the host that was asked for
    	private static SSLSocket verifyHostname(SSLSocket sslSocket, String host) throws IOException {
    		// The explicit handshake fills the session with the peer certificates before
    		// verification. This uses the platform verifier, not sHostnameVerifier, so the
    		// substring rule does not apply to these sockets.
    		sslSocket.startHandshake();
    		if (!sDefaultHostnameVerifier.verify(host, sslSocket.getSession())) {
    			sslSocket.close();
    			throw new SSLPeerUnverifiedException("Hostname not verified: " + host);
    		}
    		return sslSocket;
    	}

    	@Override
    	public boolean equals(Object obj) {
    		// Every instance equals every other, and hashCode matches that, so HttpClient treats
    		// all instances as one factory.
    		return ((obj != null) && obj.getClass().equals(SocketFactoryAllCertificates.class));
    	}

    	@Override
    	public int hashCode() {
    		return SocketFactoryAllCertificates.class.hashCode();
    	}

    }

}
