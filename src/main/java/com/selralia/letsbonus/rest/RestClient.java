/*
 * Sends HTTP requests through one shared Apache HttpClient and returns the response body as text.
 * The public executeHttp overloads turn their parameter objects into name/value lists and pass
 * them to the list-based executeHttp. That method builds the client on first use, sets a
 * User-Agent made from package info and device fields, and chooses the host through ControllerHost
 * according to the isPaypal flag. It then builds a request for the method name and unzips
 * gzip-encoded bodies before reading them line by line. The static client and context are set only
 * on the first call, so the context passed then is the one used to load the keystore resource.
 */
package com.selralia.letsbonus.rest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.format.DateFormat;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.selralia.letsbonus.R;
import com.selralia.letsbonus.controller.ControllerHost;
import com.selralia.letsbonus.util.ObscuredSharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

public class RestClient {
	/**
	 * Milliseconds, used as the connect timeout, the socket read timeout and the wait for a pooled
	 * connection.
	 */
	public final static int HTTP_TIMEOUT = 30000; // 30 seconds
	/**
	 * Created once by getHttpClient and reused by every later request, so parameters set on it,
	 * such as the User-Agent, persist between calls.
	 */
	private static HttpClient mHttpClient;
	private static Context mContext;
	private static final String TAG = "RestClient";


	/**
	 * Returns the cached client, building it only when none exists; on later calls the context
	 * argument is ignored.
	 */
	private static HttpClient getHttpClient(Context context) {
		if(mHttpClient == null){
			// Must be assigned before getHttpsSocketFactory runs, because that method opens the
			// keystore resource through mContext.
			mContext = context;
			
			BasicHttpParams paramsSSL = new BasicHttpParams();
			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory sf = null;


			// If this throws, mHttpClient is still null, so the next call attempts the whole build
			// again.
			sf = getHttpsSocketFactory();


			// HTTPS on port 443 uses the keystore-backed factory, and plain HTTP on port 80 uses
			// the default socket factory.
			registry.register(new Scheme("https", sf, 443));
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(paramsSSL, registry);
			// The client below receives this same params object, so these timeouts apply to its
			// requests even though they are set after the connection manager is built.
			HttpConnectionParams.setConnectionTimeout(paramsSSL, HTTP_TIMEOUT);
			HttpConnectionParams.setSoTimeout(paramsSSL, HTTP_TIMEOUT);
			ConnManagerParams.setTimeout(paramsSSL, HTTP_TIMEOUT);
			mHttpClient = new DefaultHttpClient(ccm, paramsSSL);

			// The credentials are registered with the client's credentials provider, which offers
			// them when a server issues an authentication challenge.
			AuthScope authScope = new AuthScope(AuthScope.ANY_REALM, AuthScope.ANY_PORT);

			String username = "YOUR_USERNAME";
			String password = "YOUR_PASSWORD";

			UsernamePasswordCredentials upc = new UsernamePasswordCredentials(username, password);

			((AbstractHttpClient) mHttpClient).getCredentialsProvider().setCredentials(authScope, upc);
		}
		return mHttpClient;               
	}

	/**
	 * Loads a BKS keystore from a raw resource and wraps it in LetsBonusSSLSocketFactory. Any
	 * failure while reading or loading is rethrown as an unchecked AssertionError, which reaches
	 * the caller of executeHttp.
	 */
	private static SSLSocketFactory getHttpsSocketFactory() {

		try {
			KeyStore trusted = KeyStore.getInstance("BKS");


			// Get the raw resource, which contains the keystore with
			// your trusted certificates (root and any intermediate certs)
			InputStream in = mContext.getResources().openRawResource(R.raw.letsbonus);
			try {
				// Initialize the keystore with the provided trusted certificates
				// Provide the password of the keystore
				trusted.load(in, "YOUR_KEYSTORE_PASSWORD".toCharArray());
			} finally {
				// Closing in finally releases the resource stream even when load fails.
				in.close();
			}


			SSLSocketFactory factory = new LetsBonusSSLSocketFactory(trusted);
			return factory;

		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}


	
	/**
	 * Execute an HTTP request to the LetsBonus REST Web Service.
	 * 
	 * @param context
	 * @param url
	 * @param parameters
	 * @param headers
	 * @param method GET/POST/PUT/DELETE
	 * @param isPaypal Indicates if the request is to reach the Payapl server
	 * @return
	 * @throws Exception
	 */
	public static String executeHttp(Context context, String url, RequestParameters parameters, RequestHeaders headers, String method, boolean isPaypal)
    throws Exception { 
    	// Calls getAsList on both arguments, so neither parameters nor headers may be null here.
    	return executeHttp(context, url, parameters.getAsList(), headers.getAsList(), method, isPaypal);
    } 
    
	/**
	 * Execute an HTTP request to the LetsBonus REST Web Service.
	 * 
	 * @param context
	 * @param url
	 * @param parameters
	 * @param method GET/POST/PUT/DELETE
	 * @param isPaypal Indicates if the request is to reach the Payapl server
	 * @return
	 * @throws Exception
	 */
    public static String executeHttp(Context context, String url, RequestParameters parameters, String method, boolean isPaypal)
    throws Exception { 
        // Passes null headers, so the request gets no custom headers.
        return executeHttp(context, url, parameters.getAsList(), null, method, isPaypal);
    } 
    
    /**
     * For manufacturer "acme" and model "acme X1" the model already holds the maker and "Acme X1"
     * is returned; for model "X1" the result is "Acme X1". The startsWith check is case-sensitive.
     */
    private static String getDeviceName() {
      String manufacturer = Build.MANUFACTURER;
      String model = Build.MODEL;
      if (model.startsWith(manufacturer)) {
        return capitalize(model);
      } else {
        return capitalize(manufacturer) + " " + model;
      }
    }


    /**
     * Null or empty input gives "", and only the first character is upper-cased, so "acme" becomes
     * "Acme" and "ACME" is returned unchanged.
     */
    private static String capitalize(String s) {
      if (s == null || s.length() == 0) {
        return "";
      }
      char first = s.charAt(0);
      if (Character.isUpperCase(first)) {
        return s;
      } else {
        return Character.toUpperCase(first) + s.substring(1);
      }
    } 
	/**
	 * Builds the last token of the User-Agent. Below API 9 it is the version code digits. From API
	 * 9 on, it is "Build/" followed by the package's lastUpdateTime formatted as yyyyMMdd. A
	 * failed package lookup yields "".
	 */
	private static String Build(Context context){
		PackageInfo pInfo = null;
		try {
			pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			String build ="";
			build += pInfo.versionCode;
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				long lu = pInfo.lastUpdateTime;
				String dateString = DateFormat.format("yyyyMMdd", new Date(lu)).toString();
				build = "Build/".concat(dateString);
			}
			return build;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
		
	}

    
    /**
     * return the user agens to add in the server request headers
     * @param context
     * @return the user agens to add in the server request headers or null
     */
    public static String UserAgent(Context context){
    	PackageInfo pInfo = null;

    	try {
    		pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    		String versionName = pInfo.versionName;
    		String android_os_Build_VERSION_RELEASE = android.os.Build.VERSION.RELEASE;
    		Locale.getDefault();
			// Produces the app prefix, a slash and versionName, then a parenthesised list of
			// Linux, U, the Android release, the default locale and the device name, then the
			// Build token.
			return 
    				"LetsBonus/" + versionName + " (Linux; U; Android "
    				+ android_os_Build_VERSION_RELEASE + "; "
    				+ Locale.getDefault() + "; "
    				+ getDeviceName() + ") "
    				+ Build(context);

    	} catch (PackageManager.NameNotFoundException e) {
    		e.printStackTrace();
    	}
    	// Null is returned only when the package lookup fails, and executeHttp then leaves the
    	// user-agent parameter unchanged.
    	return null;    	
    }

	public static String executeHttp(Context context, String url, List<BasicNameValuePair> postParameters, List<BasicNameValuePair> headers, String method, boolean isPaypal) 
    throws Exception {
    	
        BufferedReader in = null;

        // The form body is built for every method but is attached only to POST and PUT requests.
        // postParamsToString joins the raw values without encoding them.
        String t = postParamsToString(postParameters);
        StringEntity se = new StringEntity(t, HTTP.UTF_8);

        try {
            
            HttpUriRequest request=null;
            HttpClient client = getHttpClient(context);
			String UserAgent = UserAgent(context);

			if (UserAgent != null) {
				// The User-Agent is stored on the shared client's parameters rather than on this
				// request, so it is the value in effect for every request that follows.
				client.getParams().setParameter("http.useragent", UserAgent);
			}
	        // For isPaypal requests the host is built from the countryIsoCode stored in
	        // ObscuredSharedPreferences, used as a subdomain; otherwise a fixed API host is set.
	        // ControllerHost then supplies the host prefix for the request URL.
	        if (isPaypal) {
	        	ObscuredSharedPreferences mPrefs = new ObscuredSharedPreferences(context);
	        	ControllerHost.getInstance(context, isPaypal).setLetsBonusHost("https://" + mPrefs.getString(
					"countryIsoCode", "") + ".shop.example");
	        } else {
	        	ControllerHost.getInstance(context, isPaypal).setLetsBonusHost("https://api.shop.example");
	        }

            // Method names are compared case-sensitively, and any name other than the four handled
            // here reaches the empty-string return below without a request being sent.
            if(method.equals("POST")){
            	request = new HttpPost(ControllerHost.getInstance(context, isPaypal).getLetsBonusHost(isPaypal) + url);
            	request.addHeader("Content-Type", "application/x-www-form-urlencoded");
            	
                ((HttpPost)request).setEntity(se);
            }else if(method.equals("PUT")){
            	request = new HttpPut(ControllerHost.getInstance(context).getLetsBonusHost(isPaypal) + url);
            	((HttpPut)request).setEntity(se);
            }else if(method.equals("DELETE")){
            	// GET and DELETE carry the parameters in the query string, where URLEncodedUtils
            	// percent-encodes them as UTF-8.
            	request = new HttpDelete(ControllerHost.getInstance(context).getLetsBonusHost(isPaypal) + url + "?"
                    + URLEncodedUtils.format(postParameters, HTTP.UTF_8));
            }else if(method.equals("GET")){
                request = new HttpGet(ControllerHost.getInstance(context).getLetsBonusHost(isPaypal) + url + "?"
                        + URLEncodedUtils.format(postParameters, HTTP.UTF_8));
            }
            
            if (request==null) {
				return "";
			}
            

            // Asks for a compressed response, which the Content-Encoding check below decodes.
            request.addHeader("Accept-Encoding", "gzip");
            
            //Add headers
            if (headers!=null && !isPaypal) {
            	for (NameValuePair nameValuePair : headers) {
					request.addHeader(nameValuePair.getName(), nameValuePair.getValue());
				}
			}
            
			HttpResponse response=null;
			if (client instanceof HttpClient) {
				// Network and timeout failures from execute propagate to the caller as exceptions,
				// and the status code is not checked, so an error response body is returned like
				// any other.
				response = HttpInstrumentation.execute((HttpClient)client,request);
			} else {
				response = client.execute(request);
			}
			
			// Las respuestas pueden venir comprimidas en gzip
			InputStream is=null;
			// A response without an entity, such as one with no body, yields "".
			if (response.getEntity() == null) {
				return "";
			}
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The encoding name is matched case-insensitively, so "GZIP" also selects the
			// GZIPInputStream.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				GZIPInputStream gzin = new GZIPInputStream(response.getEntity().getContent());
				is = gzin;
			} else {
				is = response.getEntity().getContent();
			}
			
            in = new BufferedReader(new InputStreamReader(is));

            // Each line gets the platform line separator appended, so a body "a\nb" on a "\n"
            // platform becomes "a\nb\n". The reader uses the default charset.
            StringBuffer sb = new StringBuffer("");
            String line = "";
            String NL = System.getProperty("line.separator");
            while ((line = in.readLine()) != null) {
                sb.append(line + NL);
            }
            in.close();

            return sb.toString(); 
        } finally {
            // This close covers early returns and exceptions; after the normal close above, a
            // second close of a BufferedReader has no further effect.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    
                }
            }
        }
    }
    
    
    /**
     * Joins pairs as name=value separated by "&", so [a=1, b=2] gives "a=1&b=2"; a null or empty
     * list gives "".
     */
    private static String postParamsToString(List<BasicNameValuePair> postParameters){
    	String postParamsString="";
    	if (postParameters!=null && postParameters.size()>0) {
    		for (NameValuePair nameValuePair : postParameters) {
    			postParamsString += nameValuePair.getName()+"="+nameValuePair.getValue();
				if (postParameters.indexOf(nameValuePair)<postParameters.size()-1) {
					postParamsString+="&";
				}
			}
		}
		return postParamsString;
    }
    
}
