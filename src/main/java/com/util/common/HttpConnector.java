/*
 * Performs blocking HTTP and HTTPS GET and POST requests and reports each outcome in a ConnRst. On
 * success it holds the response code and body text; on failure it holds a ConnStatus code and the
 * exception message. fetchUrl, postUrl and postWithTimeouts run the private open* methods on a
 * fresh worker thread and wait a bounded number of seconds, so a request either finishes, fails
 * inside the worker, or is abandoned when the wait ends. Every request reads the three static
 * timeout fields, which postWithTimeouts overwrites for all later calls. readAll turns the chosen
 * response stream into one string, and handleSslError builds a dialog describing a WebView
 * certificate error.
 */
package com.util.common;

import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AlertDialog;

import com.galmebex.udntickets.R;
import com.galmebex.udntickets.enums.ConnStatus;
import com.util.common.model.ConnRst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpConnector {

	/**
	 * Milliseconds, passed to setConnectTimeout; 10 * 1000 is 10 seconds. Static and shared by
	 * every request, and replaced by postWithTimeouts.
	 */
	private static int connectTimeout = 10 * 1000;
	/**
	 * Milliseconds allowed for each read wait, passed to setReadTimeout; changed only by
	 * postWithTimeouts.
	 */
	private static int readTimeout = 10 * 1000;
	/**
	 * Seconds that the executor-based methods wait on the worker's Future. The socket limits apply
	 * per phase, so a request with a 9 s connect and a 3 s read takes 12 s and is cut off first by
	 * this 10 s wait.
	 */
	private static int timeoutSeconds = 10;
	
	/**
	 * Goes straight to openSecureGet, so the URL must yield an HttpsURLConnection or the cast
	 * there throws ClassCastException.
	 */
	static public ConnRst getSecure(ConnRst connRst, String url) {
		return openSecureGet(connRst, url);
	}
	
	static public ConnRst getPlain(ConnRst connRst, String url) {		
		return openGet(connRst, url);
	}
	
    /**
     * Sends a GET with JSON headers and fills connRst in place, returning the same object. It
     * never throws IOException: failures become a ConnStatus code plus the message.
     */
    static private ConnRst openGet(ConnRst connRst, String urlString)
	{
		HttpURLConnection conn = null;
    	InputStream in = null;
		
		try {
			URL url = new URL(urlString);
			
			conn = (HttpURLConnection) url.openConnection();
			
			conn.setReadTimeout( readTimeout );
			conn.setConnectTimeout( connectTimeout );
			conn.setRequestProperty("Content-Type","application/json; charset=utf-8");
			conn.setRequestProperty("Accept-Language","zh-tw");
			conn.setRequestProperty("Accept","application/json");
			conn.setRequestMethod( "GET" );
			conn.setDoInput( true );
			
			conn.connect();
			
			int responseCode = conn.getResponseCode();
			connRst.setResponseCode( responseCode );

			// Codes below 400 read the normal stream and 400 or above read the error stream. For
			// example, 404 reads getErrorStream, which may be null, and readAll then stores an
			// empty string.
			if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getInputStream();
			}
			else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getErrorStream();
			}
			
			connRst.setStrInputStream(readAll(in));			
		}
		catch (SocketTimeoutException e) {
			// SocketTimeoutException is caught before IOException because it is a subclass; the
			// reverse order would not compile.
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.Timeout.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		catch (IOException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.NoValidResponseCode.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		finally {
			// Runs on success and failure alike, so the connection is released even when connect
			// or readAll throws.
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		return connRst;
    }
    
    /**
     * Writes urlParameters as the UTF-8 request body, then reads the response like openGet. Unlike
     * openGet, it sets no Content-Type, Accept or Accept-Language header.
     */
    static private ConnRst openPost(ConnRst connRst, String urlString, String urlParameters)
	{
    	HttpURLConnection conn = null;
    	InputStream in = null;
    	
    	try {
    		URL url = new URL(urlString);

    		conn = (HttpURLConnection) url.openConnection();

    		conn.setReadTimeout( readTimeout );
			conn.setConnectTimeout( connectTimeout );			
			conn.setRequestMethod( "POST" );
			conn.setDoOutput( true );

			// Asking for the output stream opens the connection, so the method, timeouts and
			// setDoOutput must all be set above this line.
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
			writer.write(urlParameters);

			writer.flush();
			writer.close();
			// Closing the writer already closed os through the OutputStreamWriter, so this call
			// has no further effect.
			os.close();

			// The connection is already open from getOutputStream, so HttpURLConnection ignores
			// this call.
			conn.connect();

			connRst.setResponseCode( conn.getResponseCode() );
			
			if (connRst.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getInputStream();
			}
			else if (connRst.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getErrorStream();
			}
			
			connRst.setStrInputStream( readAll(in) );
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.Timeout.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		catch (IOException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.NoValidResponseCode.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return connRst;
    }

    /**
     * Same flow and failure codes as openGet over HttpsURLConnection, but it sends none of
     * openGet's Content-Type, Accept or Accept-Language headers.
     */
    static private ConnRst openSecureGet(ConnRst connRst, String urlString) {

		// Every host goes through the default verifier
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				// The default is looked up on each verify call, so a default installed later
				// through setDefaultHostnameVerifier still applies to connections configured here.
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				return hv.verify(hostname, session);
			}
		};

    	HttpsURLConnection conn = null;
    	InputStream in = null;

		try {
			URL url = new URL(urlString);

			conn = (HttpsURLConnection) url.openConnection();
			// The verifier is set on this connection only; the process-wide default is left as it
			// is.
			conn.setHostnameVerifier(hostnameVerifier);

			conn.setReadTimeout( readTimeout );
			conn.setConnectTimeout( connectTimeout );
			conn.setRequestMethod( "GET" );
			conn.setDoInput(true);

			conn.connect();

			int responseCode = conn.getResponseCode();
			connRst.setResponseCode( responseCode );

			if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getInputStream();
			}
			else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getErrorStream();
			}

			connRst.setStrInputStream(readAll(in));
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.Timeout.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		catch (IOException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.NoValidResponseCode.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return connRst;
    }

	/**
	 * Same as openPost over HttpsURLConnection with the delegating verifier; results and failure
	 * codes follow the same rules.
	 */
	static private ConnRst openSecurePost(Context context, ConnRst connRst, String urlString, String urlParameters)
	{
		// Every host goes through the default verifier
		HostnameVerifier hostnameVerifier = new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession session) {
				HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
				return hv.verify(hostname, session);
			}
		};

		HttpsURLConnection conn = null;
		InputStream in = null;

		try {
			URL url = new URL(urlString);

			conn = (HttpsURLConnection) url.openConnection();
			conn.setHostnameVerifier(hostnameVerifier);

			conn.setReadTimeout( readTimeout );
			conn.setConnectTimeout( connectTimeout );
			conn.setRequestMethod( "POST" );
			conn.setDoOutput( true );

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
			writer.write( urlParameters );

			writer.flush();
			writer.close();
			os.close();

			conn.connect();

			connRst.setResponseCode( conn.getResponseCode() );

			if (connRst.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getInputStream();
			}
			else if (connRst.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
				in = conn.getErrorStream();
			}

			connRst.setStrInputStream( readAll(in) );
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.Timeout.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		catch (IOException e) {
			e.printStackTrace();
			connRst.setResponseCode( ConnStatus.NoValidResponseCode.getVal() );
			connRst.setStrInputStream( e.getMessage() );
		}
		finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		return connRst;
	}
    
    /**
     * Unlike the open* methods, this throws on failure and does not disconnect: the caller owns
     * the returned stream and must close it. Codes 400 and above return null instead of the error
     * stream, so callers must check for null.
     */
    static public InputStream getStream(String urlString) throws Exception, ConnectTimeoutException, SocketTimeoutException {

		URL url = new URL(urlString);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setReadTimeout(readTimeout);
		conn.setConnectTimeout(connectTimeout);
		conn.setRequestMethod("GET");
		conn.setDoInput(true);
		conn.connect();

		InputStream inputStream = null;
		int responseCode = conn.getResponseCode();

		if (responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
			inputStream = conn.getInputStream();
		}
		else if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			inputStream = null;
		}

		return inputStream;
	}
	
	/**
	 * Runs getStream on a new thread and waits timeoutSeconds. A slower request throws
	 * TimeoutException, and an exception from getStream arrives wrapped in ExecutionException.
	 */
	static public InputStream getStreamWithTimeout(final String url) throws InterruptedException, ExecutionException, TimeoutException  {  
		ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
	    Future<InputStream> future = executor.submit(new Callable<InputStream>() {
	        public InputStream call() throws Exception {
	            return getStream(url);
	        }
	    });
	    
	    try {
	       return future.get(timeoutSeconds, TimeUnit.SECONDS);
	    }
	    finally {
	       // Interrupts the worker if it is still running and ends the per-call pool; a stream
	       // already returned is not closed by this.
	       executor.shutdownNow();
	    }
	}

	/**
	 * Builds a message from the certificate error and shows it in an AlertDialog, so context must
	 * be able to host a dialog and the call must run on the UI thread.
	 */
	static public void handleSslError(final Context context, final SslErrorHandler handler, SslError error)
	{		
		SslCertificate cret = error.getCertificate();
		// Used only for the validity dates appended in the expired and not-yet-valid cases.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		StringBuffer sb = new StringBuffer();			
		
		sb.append("The site's certification is NOT valid. Connection was disconnected.\n\n");
		sb.append("Error:\n");

		// Only the primary error is described; any other errors carried by the same SslError are
		// not listed.
		switch (error.getPrimaryError()) {
	  		case SslError.SSL_DATE_INVALID:
	  			sb.append(context.getString(R.string.ssl_date_invalid));
	  	    	break;
	  		case SslError.SSL_EXPIRED:
	  			sb.append(context.getString(R.string.ssl_expired));
		  		sb.append(sdf.format(cret.getValidNotAfterDate()));
	  	    	break;
	  		case SslError.SSL_IDMISMATCH:
	  			sb.append(context.getString(R.string.ssl_idmismatch));
	  			sb.append(cret.getIssuedTo().getCName());
	  	    	break;
	  		case SslError.SSL_INVALID:
	  			sb.append(context.getString(R.string.ssl_invalid));
	  	    	break;
	  		case SslError.SSL_NOTYETVALID:
	  			sb.append(context.getString(R.string.ssl_notyetvalid));
	  			sb.append(sdf.format(cret.getValidNotBeforeDate()));
	  	    	break;
	  		case SslError.SSL_UNTRUSTED:
	  			sb.append(context.getString(R.string.ssl_untrusted));
	  			sb.append(cret.getIssuedBy().getDName());
	  			break;
	  		default:
	  			sb.append(context.getString(R.string.ssl_cert_invalid));
	  	    	break;
	  	}
		
		sb.append(context.getString(R.string.ssl_skip));
		
        AlertDialog.Builder builder = new AlertDialog.Builder(context);         
        builder.setMessage(sb.toString());
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	handler.cancel();
            }
        });
        
        builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	handler.cancel();
            }
        });

        // Any exception from creating or showing the dialog is swallowed, so this step never
        // throws out of the method.
        try {
            builder.create().show();
        }
        catch (Exception e) {
        }
	}
	
	static public ConnRst fetchUrl(final Context context, final String url) {  
		ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
		
		// Created up front so the catch blocks have an object to fill; on success it is replaced
		// by the worker's own ConnRst.
		ConnRst lastResult = new ConnRst();
		
	    Future<ConnRst> future = executor.submit(new Callable<ConnRst>() {
	        public ConnRst call() throws Exception {
	        	if (url.contains("https://")) {
	        		return getSecure(new ConnRst(), url);
	        	}
	        	else {
	        		return getPlain(new ConnRst(), url);
	        	}	            
	        }
	    });
	    
	    try {
	    	lastResult = future.get(timeoutSeconds, TimeUnit.SECONDS);
	    }
	    catch (CancellationException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Cancellation.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (ExecutionException e) {
	    	// Only unchecked exceptions reach here, since the open* methods catch IOException
	    	// themselves. The stored message is the wrapper's, which is built from the cause's
	    	// toString.
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Execution.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (InterruptedException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Interrupted.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (TimeoutException e) {
	    	// Reached when the worker has not finished after timeoutSeconds, even if its own
	    	// socket timeouts have not fired yet; its late result is discarded.
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Timeout.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    finally {
	       // Interrupts the worker if it is still running and ends the pool created for this call.
	       executor.shutdownNow();
	    }
	    
	    return lastResult;
	}  
	
	static public ConnRst postSecure(Context context, ConnRst connRst, String url, String urlParameters) {
		return openSecurePost(context, connRst, url, urlParameters);
	}

	static public ConnRst postPlain(ConnRst connRst, String url, String urlParameters) {
		return openPost(connRst, url, urlParameters);
	}
	
	/**
	 * POST counterpart of fetchUrl, with the same scheme test, the same wait and the same
	 * ConnStatus codes for a failed wait.
	 */
	static public ConnRst postUrl(final Context context, final String url, final String urlParameters) {  
		ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
		
		ConnRst lastResult = new ConnRst();
		
	    Future<ConnRst> future = executor.submit(new Callable<ConnRst>() {
	        public ConnRst call() throws Exception {	            
	            if (url.contains("https://")) {
	        		return postSecure(context, new ConnRst(), url, urlParameters);
	        	}
	        	else {
	        		return postPlain(new ConnRst(), url, urlParameters);
	        	}				
	        }
	    });
	    
	    try {
	        lastResult = future.get(timeoutSeconds, TimeUnit.SECONDS);
	    }
	    catch (CancellationException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Cancellation.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (ExecutionException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Execution.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (InterruptedException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Interrupted.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (TimeoutException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Timeout.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    finally {
	       executor.shutdownNow();
	    }
	    
	    return lastResult;
	}

	/*
	 * 	Stores the given connect timeout, read timeout and wait time (seconds)
	 * 	for this and later requests, then posts like postUrl.
	 */
	static public ConnRst postWithTimeouts(final Context context, 
			final String url, final String urlParameters, 
			int connectTO, int readTO, int waitSeconds) {
		
		// connectTO and readTO are milliseconds and waitSeconds is seconds. For example, (5000,
		// 8000, 15) allows 5 s to connect, 8 s per read and 15 s overall. A negative socket value
		// makes the setter throw IllegalArgumentException inside the worker, which is reported as
		// ConnStatus.Execution.
		connectTimeout = connectTO;
		readTimeout = readTO;
		// Assigned before the worker is submitted, so both the worker's connection and the wait
		// below read the new values.
		timeoutSeconds = waitSeconds;

		ExecutorService executor = Executors.newCachedThreadPool(Executors.defaultThreadFactory());
		
		ConnRst lastResult = new ConnRst();
		
	    Future<ConnRst> future = executor.submit(new Callable<ConnRst>() {
	        public ConnRst call() throws Exception {	            
	            if (url.contains("https://")) {
	        		return postSecure(context, new ConnRst(), url, urlParameters);
	        	}
	        	else {
	        		return postPlain(new ConnRst(), url, urlParameters);
	        	}				
	        }
	    });

	    try {
	        lastResult = future.get(timeoutSeconds, TimeUnit.SECONDS);
	    }
	    catch (CancellationException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Cancellation.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (ExecutionException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Execution.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (InterruptedException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Interrupted.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    catch (TimeoutException e) {
	    	e.printStackTrace();
	    	lastResult.setResponseCode( ConnStatus.Timeout.getVal() );
	        lastResult.setStrInputStream( e.getMessage() );
	    }
	    finally {
	       executor.shutdownNow();
	    }
	    
	    return lastResult;
	}
	
	/**
	 * Reads line by line and joins the lines with no separator, so a body of "a\nb" becomes "ab".
	 * A null stream gives an empty string, which is how a missing error stream is stored.
	 */
	static public String readAll(InputStream in) throws IOException
	{
		String read = null;
		BufferedReader br = null;
		StringBuffer sb = null;
		
		if (in == null) {
			return "";
		}
		
		// An InputStreamReader built without a charset decodes the body with the platform default.
		br = new BufferedReader(new InputStreamReader(in));

		sb = new StringBuffer();
				
		while ((read = br.readLine()) != null) {
			sb.append(read);
		}
		
		in.close();
		// Closing br also closes the reader chain down to in, so this second close has no further
		// effect.
		br.close();
		
		return sb.toString();
	}
}
