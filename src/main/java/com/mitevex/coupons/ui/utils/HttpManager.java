/*
 * Sends HTTP GET and POST requests through one Apache DefaultHttpClient, whose timeouts are set in
 * the constructor, and returns the response body as a string. A body is read only for status 200;
 * any other status yields an empty string rather than an exception. The plain GET and both POST
 * methods call closeConnection in a finally block. That call shuts the client down and sets it to
 * null, so once any of them returns or throws, the instance cannot send another request.
 */
package com.mitevex.coupons.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpManager {

	/**
	 * Set to null by closeConnection; every request method dereferences it.
	 */
	private HttpClient client = new DefaultHttpClient();

	/**
	 * Holds the request in flight so closeConnection can abort it.
	 */
	private HttpGet requestGet;

	private HttpPost requestPost;

	public HttpManager() {
		// 20s connection time
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
		// 50s transfer time
		client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
	}

	/**
	 * Returns true once any network reports CONNECTED. Returns false when the service is missing,
	 * when no network is connected, or when an exception is thrown.
	 */
	public static boolean checkTheNewwork(Context context) {
		boolean connected = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager == null) {
				return false;
			}
			NetworkInfo network[] = connectivityManager.getAllNetworkInfo();
			for (NetworkInfo ni : network) {
				if (ni.getState() == NetworkInfo.State.CONNECTED) {
					connected = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return connected;

	}

	public String requestForGet(String url) throws IOException,
			ClientProtocolException {
		// Starts empty, so for a non-200 status the caller gets "" and cannot tell it apart from
		// an empty body.
		StringBuffer result = new StringBuffer("");
		requestGet = new HttpGet(url);
		try {
			HttpResponse response = client.execute(requestGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result.append(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
			}
		} finally {
			// Runs even when execute throws, aborting the request and shutting the client down.
			closeConnection();
		}
		return result.toString();
	}

	/**
	 * Decodes with the caller's charset instead of UTF-8, and never calls closeConnection, so the
	 * client stays open.
	 */
	public String requestForGet(String url, String charset) throws IOException,
			ClientProtocolException {
		requestGet = new HttpGet(url);
		HttpResponse response = client.execute(requestGet);
		StringBuffer buffer = new StringBuffer();
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// the response body is expected to be gzip-compressed
			InputStream content = response.getEntity().getContent();
			InputStream in = null;
			try {
				in = new GZIPInputStream(content);
				byte[] jsonBytes = new byte[4096];
				int count;
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();

				while ((count = in.read(jsonBytes)) != -1) {
					bytes.write(jsonBytes, 0, count);

				}
				// Decoding only after all chunks are collected keeps multi-byte characters intact
				// when they straddle a 4096-byte boundary.
				buffer.append(bytes.toString(charset));
			} finally {
				// If the GZIPInputStream constructor throws, for instance because the body has no
				// gzip header, in stays null, so the raw entity stream is closed instead.
				if (in != null) {
					in.close();
				} else {
					content.close();
				}
			}
		}
		return buffer.toString();
	}

	public String requestFotPost(String url, List<NameValuePair> params)
			throws IOException, ClientProtocolException {
		StringBuffer result = new StringBuffer();
		requestPost = new HttpPost(url);
		// Encodes the pairs as a URL-encoded form body in UTF-8.
		requestPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		try {
			HttpResponse response = client.execute(requestPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result.append(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
			}
		} finally {
			closeConnection();
		}
		return result.toString();
	}
	
	/**
	 * Sends the caller's entity unchanged, so its content type and encoding come from the entity,
	 * while the response is still read as UTF-8.
	 */
	public String requestFotPost(String url, HttpEntity entity)
			throws IOException, ClientProtocolException {
		StringBuffer result = new StringBuffer();
		requestPost = new HttpPost(url);
		requestPost.setEntity(entity);
		try {
			HttpResponse response = client.execute(requestPost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result.append(EntityUtils.toString(response.getEntity(), HTTP.UTF_8));
			}
		} finally {
			closeConnection();
		}
		return result.toString();
	}

	/**
	 * Aborts pending requests and shuts the client down.
	 */
	public synchronized void closeConnection() {
		if (requestGet != null) {
			requestGet.abort();
			requestGet = null;
		}
		if (requestPost != null) {
			requestPost.abort();
			requestPost = null;
		}
		if (client != null) {
			client.getConnectionManager().closeExpiredConnections();
			client.getConnectionManager().shutdown();
			// After this, getClient returns null, and any request method fails with a
			// NullPointerException at client.execute.
			client = null;
		}
	}

	public HttpClient getClient() {
		return client;
	}

	public HttpGet getRequestGet() {
		return requestGet;
	}

	/**
	 * A request set here is aborted by the next closeConnection call.
	 */
	public void setRequestGet(HttpGet requestGet) {
		this.requestGet = requestGet;
	}

}
