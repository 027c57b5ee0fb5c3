/*
 * Runs HTTP GET and POST requests described by CustomHttpRequest objects, either on the caller's
 * thread through executeSync or on a five-thread pool through submit. doRequest does all of the
 * network work. It configures the connection and writes any POST body. It then streams a 200/206
 * answer into a file (resuming at an offset), reads it as text, or reads the error stream. In
 * async mode it stores status, body and byte counts on the request itself and posts that same
 * object to ResponseHandler on the main thread. The handler uses what 0 for success, -1 for error
 * and 1 for download progress.
 */
package com.fenneLin.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.fenneLin.ads.AdSdkInit;
import com.fenneLin.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.X509TrustManager;

public class HttpRequestManager {

	/**
	 * Built when the class loads. Because the constructor is public, further instances can exist,
	 * and each one runs initSsl again.
	 */
	private static HttpRequestManager instance = new HttpRequestManager();

	public static HttpRequestManager getInstance()
	{
		return instance;
	}

	
    /**
     * Bound to the main looper, so every HttpCallback call made by this class runs on the main
     * thread.
     */
    private ResponseHandler handler = null;
    /**
     * Stays null until the first submit; executeSync never uses it.
     */
    private ExecutorService executor = null;

    public HttpRequestManager() {
    	// initSsl replaces the process-wide default HTTPS socket factory, so building any instance
    	// affects all HttpsURLConnection users.
    	initSsl();
        handler = new ResponseHandler(Looper.getMainLooper());
    }

    /**
     * Turns posted requests into callbacks. Nothing is delivered for a request that is cancelled
     * when its message is handled.
     */
    private class ResponseHandler extends Handler {

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The request object is read when the message is handled, not when it was
                    // posted, so its fields reflect its latest state.
                    CustomHttpRequest request = (CustomHttpRequest) msg.obj;
                    HttpCallback callback = request.getListener();
                    if (!request.isCancelled())
                    if (callback != null) {
                        // On success a non-null getDownloadPath() value is delivered in place of the
                        // body. For a download this is the file path that doRequest wrote to.
                        Object result = request.getDownloadPath();
                        if (result == null)
                            result = request.getBody();
                            
                        callback.onResult(request.getRequestCode(), request.getStatusCode(),
                                result, request.tag);
                    }
                    break;
                case -1:
                    request = (CustomHttpRequest) msg.obj;
                    callback = request.getListener();
                    if (!request.isCancelled())
                    if (callback != null) {
                        int errorCode = request.getStatusCode();
                        Object errorMsg = request.getBody();

                        int id = request.getRequestCode();
                        // On the exception path the body is the caught exception, and its toString
                        // carries the message. An abort of this kind returns without any callback.
                        if (Integer.valueOf(-1000).equals(errorCode)
                                && errorMsg.toString().contains(
                                        "Request already aborted")) {
                            Log.d("pr", "ERROR_EXCEPTION,cancel");
                            return;
                        }
                            
                        callback.onResult(id, errorCode,
                                request.getBody(), request.tag);
                    }
                    break;
                case 1:
                    request = (CustomHttpRequest) msg.obj;
                    callback = request.getListener();
                    if (!request.isCancelled())
                    if (callback != null) {
                    	// For progress the callback gets getRequestCode() first, then the expected total
                    	// byte count (getTotalBytes()), then the bytes written so far (getDownloadedBytes()).
                    	int requestCode = request.getRequestCode();
                    	// Each chunk posts the same request object, so this count can already be
                    	// ahead of the chunk that sent the message.
                    	int progress = request.getDownloadedBytes();
                        callback.onStatus(requestCode, request.getTotalBytes(),
                                progress, request.tag);
                    }
                    break;
            }
        }
    }
    
    public static class TrustAllManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] certificates, String authType) {
		}
		public void checkServerTrusted(X509Certificate[] certificates, String authType) {
		}
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
    
	/**
	 * Splits on ';' or space and returns the text after '=' of the first charset parameter, as
	 * written. For example, "text/html; charset=GBK" gives "GBK". A null, empty or charset-less
	 * type gives "utf-8".
	 */
	private static String parseCharset(String contentType) {
		String defaultCharset = "utf-8";
		try {
			if (StringUtils.isNotEmpty(contentType)) {
				String[] params = contentType.split(";| ");
				int pairSepIndex;
				for (String param : params) {
					pairSepIndex = param.indexOf('=');
					if (pairSepIndex == -1)
						continue;

					String paramName = param.substring(0, pairSepIndex);
					if ("charset".equalsIgnoreCase(paramName))
						return param.substring(pairSepIndex + 1);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return defaultCharset;
	}

    /**
     * Returns the body text for a text or error answer, the download path for a finished download,
     * and null for 204, cancel, mismatch, incomplete download or exception. When async is true,
     * each outcome is also posted to the handler.
     */
    private String doRequest(CustomHttpRequest request, boolean async) {
        HttpURLConnection conn = null;

        BufferedWriter writer = null;
        BufferedReader reader = null;
        OutputStream output = null;
        InputStream input = null;
        try {
            URL url = new URL(request.getUrl());
			// Bypasses any system proxy only when direct connection is configured and the request
			// does not follow redirects.
			if (com.fenneLin.config.SdkEnvironment.isDirectConnection()&&!request.isFollowRedirect())
				conn = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
			else
				conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setInstanceFollowRedirects(request.isFollowRedirect());
            
            // The shared user agent is set first, so a User-Agent entry in the request headers set
            // below replaces it.
            if (StringUtils.isNotEmpty(AdSdkInit.userAgent)
            		&&StringUtils.isEmpty(conn.getRequestProperty("User-Agent")))
            	conn.setRequestProperty("User-Agent", AdSdkInit.userAgent);

            // Set Input
            conn.setDoInput(true);
            // Set Headers
            if (request.getHeaders() != null) {
                for (String header : request.getHeaders().keySet()) {
                    conn.setRequestProperty(header, request.getHeaders().get(header));
                }
            }
            // Set Method
            if (request.getMethod() == CustomHttpRequest.METHOD.METHOD_POST) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Charset", "utf-8");
                // A non-empty content string takes precedence, and the post params are then not
                // sent. With neither, a POST goes out with no body.
                if (StringUtils.isNotEmpty(request.getContent())) {
	                // The length counts the encoded bytes of the content, not its characters.
	                conn.setRequestProperty("Content-Length", String.valueOf(request.getContent().getBytes().length));
	                writer = new BufferedWriter(new OutputStreamWriter(
	                        conn.getOutputStream(), "utf-8"));
	                writer.write(request.getContent());
	                writer.flush();
	                // The writer is closed here as well as in finally; a second close of a
	                // BufferedWriter has no effect.
	                writer.close();
                }
                else if(request.getPostParams() != null && !request.getPostParams().isEmpty()) {
                	StringBuilder params = new StringBuilder();
                	// Pairs are appended as given, in the map's iteration order. For example,
                	// {a=1, b=2} builds "a=1&b=2&", and the trailing '&' is then removed.
                	for(String key : request.getPostParams().keySet()) {
                		params.append(key);
                		params.append("=");
                		params.append(request.getPostParams().get(key));
                		params.append("&");
                	}
                	params.deleteCharAt(params.length() - 1);
                    writer = new BufferedWriter(new OutputStreamWriter(
	                        conn.getOutputStream(), "utf-8"));
	                writer.write(params.toString());
	                writer.flush();
	                writer.close();
                }
            } else {
                conn.setRequestMethod("GET");
            }
            // Sends the request and blocks until the status line arrives or a timeout throws into
            // the catch block.
            int code = conn.getResponseCode();
            request.setStatusCode(code);
            // A 204 counts as success with an empty body and returns null even in sync mode.
            if (HttpURLConnection.HTTP_NO_CONTENT==code) {
            	request.setBody("");
                if (async)
                    postMessage(0, request);
            	return null;
            }
            else{
            	// The charset is used only by the text and error readers below; a download writes
            	// raw bytes.
            	String charset = parseCharset(conn.getContentType());
            	if (code == HttpURLConnection.HTTP_OK
            			|| code == HttpURLConnection.HTTP_PARTIAL) {
            		// A non-empty download path switches a 200/206 answer from text reading to
            		// file streaming.
            		String downloadPath = request.getDownloadPath();
            		if (StringUtils.isNotEmpty(downloadPath)) {
            			String encoding = conn.getContentEncoding();
            			if (StringUtils.isNotEmpty(encoding)
            					&& encoding.contains("gzip")) {
            				input = new BufferedInputStream(new GZIPInputStream(
            						conn.getInputStream()));
            			} else {
            				input = new BufferedInputStream(conn.getInputStream());
            			}
            			long length = 0;
            			int current = 0;
            			// getContentLength is -1 when the server sends no length. On a fresh 200
            			// the total is then -1, which skips the completeness check further down.
            			length = conn.getContentLength();
            			// A full 200 answer starts the file afresh; only a 206 continues it.
            			current = code == HttpURLConnection.HTTP_PARTIAL ? request.getDownloadedBytes() : 0;
            			// For example, a 206 after 1000 stored bytes with a Content-Length of 500
            			// gives a total of 1500.
            			request.setTotalBytes((int) length + current);
            			// Resuming: an existing file must already hold exactly the downloaded bytes
            			File file = new File(downloadPath);
            			boolean exist = file.exists();
            			long currentSize = file.length();
            			// On a resume, a size mismatch is an error (-1001) and the file is
            			// deleted. On a fresh start, a stale file is just emptied. A new file gets
            			// its parent directories created first.
            			if (exist && currentSize != current) {
            				if (current != 0) {
            					file.delete();
            					request.setStatusCode(-1001);
            					request.setBody("file lenth dosen't match!");
            					if (async)
            						postMessage(-1, request);
            					return null;
            				}
            				file.delete();
            				file.createNewFile();
            			} else if (!exist) {
            				file.getParentFile().mkdirs();
            				file.createNewFile();
            			}
            			// Opened in append mode, so a resumed download continues after the bytes
            			// already on disk.
            			output = new FileOutputStream(downloadPath, true);
                        int len = 0;
                        byte[] buffer;
                        // A known length under 8192 gets a buffer of exactly that size; otherwise
                        // 8192 bytes are read per chunk.
                        if (length > 0 && length < 8192) {
                            buffer = new byte[(int) length];
                        } else {
                            buffer = new byte[8192];
                        }
                        // The cancel flag is checked after each read, so a cancel stops the
                        // download after at most one more chunk.
                        while ((len = input.read(buffer)) != -1 && !request.isCancelled()) {
                            output.write(buffer, 0, len);
                            current += len;
                            request.setDownloadedBytes(current);
                            if (async)
                                postMessage(1, request);
                        }
                        // A cancelled download returns null without posting any message; the
                        // partial file stays on disk.
                        if (request.isCancelled()) {
                        	return null;
                        }
                        // Skipped for encoded answers, where Content-Length counts the compressed
                        // bytes. For example, a total of 1500 with 1400 received gives error
                        // -1000, and the method then returns null.
                        if (StringUtils.isEmpty(encoding) && (request.getTotalBytes() > 0 && request.getTotalBytes() != request
                                .getDownloadedBytes())) {
                            request.setStatusCode(-1000);
                            request.setBody("file not compelete!!");
                            if (async)
                                postMessage(-1, request);
                        } else {
                            if (async)
                                postMessage(0, request);
                            return request.getDownloadPath();
                        }
					} else {
						String encoding = conn.getContentEncoding();
						if (StringUtils.isNotEmpty(encoding)
								&& encoding.contains("gzip")) {
							reader = new BufferedReader(new InputStreamReader(
									new GZIPInputStream(conn.getInputStream()), charset));
						} else {
							reader = new BufferedReader(new InputStreamReader(
									conn.getInputStream(), charset));
						}
						StringBuilder line = new StringBuilder();
						String tmp;
						// readLine drops the line terminators, so a multi-line body is joined
						// without newlines.
						while ((tmp = reader.readLine()) != null) {
							line.append(tmp);
						}
						request.setBody(line.toString());
						if (async)
							postMessage(0, request);

        			return line.toString();
						}
					}
            else {// 处理错误误码
            	// Reached for every status other than 200, 204 and 206. This includes 3xx answers
            	// when redirects are not followed.
            	String encoding = conn.getContentEncoding();
            	// An error without a body has no error stream: its body is empty.
            	if (conn.getErrorStream() == null) {
            		reader = new BufferedReader(new StringReader(""));
            	} else if (StringUtils.isNotEmpty(encoding)
            			&& encoding.contains("gzip")) {
            		reader = new BufferedReader(new InputStreamReader(
            				new GZIPInputStream(conn.getErrorStream()),charset));
            	} else {
            		reader = new BufferedReader(new InputStreamReader(
            				conn.getErrorStream(),charset));
            	}
            	StringBuilder line = new StringBuilder();
            	String tmp;
            	while ((tmp = reader.readLine()) != null) {
            		line.append(tmp);
            	}
            	request.setBody(line.toString());
            	if (async)
            		postMessage(-1, request);
            	// In sync mode the error body comes back like a normal body; the caller must check
            	// getStatusCode to tell the two apart.
            	return line.toString();
            }
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including timeouts and a bad URL, is reported as -1000 with the
            // exception object itself as the body.
            request.setStatusCode(-1000);
            request.setBody(e);
            if (async)
                postMessage(-1, request);
        } finally {
            // Each stream is closed on its own, so a failure to close one does not stop the others
            // from closing.
            if (input != null)
                try {
                    input.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            if (output != null)
                try {
                    output.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            if (reader != null)
                try {
                    reader.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            if (writer != null)
                try {
                    writer.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
        return null;
    }

	public static void initSsl() {
		try {
			// The null key and trust managers mean the platform defaults; only the default HTTPS
			// socket factory is replaced.
			SSLContext sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

    private void runRequest(CustomHttpRequest request) {

        doRequest(request, true);
    }
    
    public void postMessage(int what, Object obj) {
        Message msg = handler.obtainMessage(what, obj);
        handler.sendMessage(msg);
    }

    /**
     * Creates a fixed pool of five threads on first use. Extra requests wait in its queue, and
     * results come back only through the handler.
     */
    public void submit(final CustomHttpRequest request) {

        if (executor == null)
            executor = Executors.newFixedThreadPool(5);

        executor.submit(new Runnable() {

            @Override
            public void run() {
                runRequest(request);
            }
        });
    }

    /**
     * Runs on the calling thread and posts no messages. The result, or null, is returned, and
     * status and body are also left on the request.
     */
    public String executeSync(CustomHttpRequest request) {
        return doRequest(request, false);
    }
}
