/*
 * Sends a POST request over HTTPS on a background thread and reports the outcome to native code by
 * request id. serverRequestStart checks connectivity and packs url, params and id into a
 * ServerRequestInfo. It then posts to the main looper an AsyncTask whose doInBackground writes the
 * params as the body and reads at most the expected number of chars of the response. onPostExecute
 * runs back on the main thread and either restarts the whole request after an EOFException, up to
 * three retries counted in a static field, or calls one of the two native callbacks.
 */
package uk.co.rentanix.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class CLserverRequest 
{
	private static final String TAG = "rentanix";

	private static final int MAX_SERVER_REQUEST_RETRY_NUM = 3;
	/**
	 * Shared by every request rather than kept per request; incremented on each retry and reset to
	 * 0 whenever a request reaches its final success or failure.
	 */
	private static int numServerRequestRetries = 0;
	 
	/*---------------------------------------------------------------------------------------
	 * serverRequestStart()
	 * 
	 * Starts server request
	 *---------------------------------------------------------------------------------------
	 */
	public static void serverRequestStart(String url, String params, int requestId, int responseDataMaxLengthExpected)
	{
		//If there is no network available then don't try to send the server request
		if (!CLutil.isNetworkConnected())
		{
			// The failure is reported at once on the calling thread, so native code gets it before
			// serverRequestStart returns.
			nativeServerRequestDidFailWithError(requestId, "There is no network connection available");
			return;
		}
		
		
		CLlog.i(TAG, "CLserverRequest.serverRequestStart");

		// Cap on chars kept from the response: a longer response is cut to its first
		// maxMessageStringLength chars, and a cap of 0 yields an empty result.
		final int maxMessageStringLength = responseDataMaxLengthExpected;
		
		ServerRequestInfo requestInfo = new ServerRequestInfo();
		requestInfo.url = url;
		requestInfo.params = params;
		// requestId travels with the request to whichever native callback fires, so the native
		// side can match the reply to its request.
		requestInfo.requestId = requestId;
		requestInfo.result = null;
		requestInfo.errorOccurred = false;
		requestInfo.errorMessage = null;
		requestInfo.shouldRetry = false;
		
		// The AsyncTask is constructed and executed on the UI thread, so post it to the main looper
		Handler handler;
		
		handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() 
		{
			@Override
		    public void run() 
		    {
				(new AsyncTask<ServerRequestInfo, Void, ServerRequestInfo>()
				{
					@Override
					protected ServerRequestInfo doInBackground(ServerRequestInfo... requestInfo)
					{					
						HttpsURLConnection urlConnection = null;
						
						try
						{
							URL url = new URL(requestInfo[0].url);
							urlConnection = (HttpsURLConnection) url.openConnection();
							
							urlConnection.setDoOutput(true);
							// Fixed-length streaming sends the body with a known Content-Length
							// instead of buffering the whole body first.
							urlConnection.setFixedLengthStreamingMode(requestInfo[0].params.getBytes().length);
							
							OutputStream stream = new BufferedOutputStream(urlConnection.getOutputStream());
							stream.write(requestInfo[0].params.getBytes("UTF-8"), 0, requestInfo[0].params.getBytes().length);
							stream.close();
							
							// Opening the input stream completes the exchange; for an HTTP error
							// status it throws, so such a request ends in the IOException handler.
							InputStream in = new BufferedInputStream(urlConnection.getInputStream());

							Reader reader = new InputStreamReader(in, "UTF-8");
							char[] buffer = new char[maxMessageStringLength];
							boolean doneReading = false;
							int doneReadingPos = 0;			
							
							// Stop once the buffer is full, as a zero-length read never returns -1
							while (!doneReading && doneReadingPos < maxMessageStringLength)
							{
								//Read chars from the response into the buffer
								int bytesRead = reader.read(buffer, doneReadingPos, maxMessageStringLength-doneReadingPos);
								
								if (bytesRead == -1)
								{
									doneReading = true;

									CLlog.i(TAG, "CLserverRequest.serverRequestStart Read result -1 - finished reading from input stream");
								}
								else
								{
									// With a 1024-char cap, a first read of 600 makes the next
									// read ask for 424 chars at offset 600; after that read
									// returns 424 the position reaches 1024 and the loop ends
									// without waiting for -1.
									doneReadingPos += bytesRead;	//bytesRead is the number of chars read

									CLlog.i(TAG, "CLserverRequest.serverRequestStart: read " + bytesRead + " chars from buffer");
								}
							}
							
							// Only the filled part of the buffer becomes the result.
							requestInfo[0].result = new String(buffer, 0, doneReadingPos);

							CLlog.e(TAG, "CLserverRequest.serverRequestStart - response code was " + urlConnection.getResponseCode());
						}						
						catch (MalformedURLException e)
						{
							CLlog.e(TAG, "CLserverRequest.serverRequestStart - MalformedURLException " + e.getLocalizedMessage());
							requestInfo[0].errorOccurred = true;
							requestInfo[0].errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "An unknown error occurred";
						}
						catch (EOFException e)
						{
							CLlog.e(TAG, "CLserverRequest.serverRequestStart - EOFException " + e.getMessage());
							requestInfo[0].errorOccurred = true;	
							// Only this handler sets shouldRetry; it must stay above the
							// IOException catch, its superclass, or Java rejects the later handler
							// as unreachable.
							requestInfo[0].shouldRetry = true;
							requestInfo[0].errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "An unknown error occurred";
						}
						catch (IOException e)
						{
							// Timeouts are logged separately but are otherwise handled like any
							// other I/O error, with no retry.
							if (e instanceof SocketTimeoutException)
							{
								CLlog.e(TAG, "CLserverRequest.serverRequestStart - SocketTimeoutException " + e.getMessage());
							}
							else
							{
								CLlog.e(TAG, "CLserverRequest.serverRequestStart - IOException " + e.getMessage());
							}
							requestInfo[0].errorOccurred = true;
							requestInfo[0].errorMessage = e.getLocalizedMessage() != null ? e.getLocalizedMessage() : "An unknown error occurred";

						}
						finally
						{
							// Disconnect runs whether the exchange succeeded or threw.
							if(urlConnection != null)
							{
								urlConnection.disconnect();
							}
						}
						
						return requestInfo[0];							
					}
							
					@Override
					protected void onPostExecute(ServerRequestInfo requestInfo) 
					{
						//Retry if appropriate
						if (requestInfo.shouldRetry && numServerRequestRetries < MAX_SERVER_REQUEST_RETRY_NUM)
						{
							numServerRequestRetries++;
							CLlog.i(TAG, "CLserverRequest.serverRequestStart - EOF error, RETRY CONNECTION (num retries now " + numServerRequestRetries + ")");

							// A retry re-enters serverRequestStart, so the network is checked
							// again and a new task is built; if every try hits EOF, the counter
							// goes 1, 2, 3 and the fourth attempt is reported as a failure.
							serverRequestStart(requestInfo.url, requestInfo.params, requestInfo.requestId, responseDataMaxLengthExpected);
						}
						else
						{
							numServerRequestRetries = 0;


							if (!requestInfo.errorOccurred)
							{
								//If there was server request data returned then pass it on
								if (requestInfo.result != null)
								{
									// The response is turned back into bytes with the platform
									// default charset before it goes to native code.
									nativeServerRequestDidFinishLoading(requestInfo.requestId, requestInfo.result.getBytes());
								}
								else
								{
									nativeServerRequestDidFinishLoading(requestInfo.requestId, null);
								}
							}
							else
							{
								// errorMessage is never null here, because each handler that sets
								// errorOccurred also sets a message, falling back to fixed text.
								nativeServerRequestDidFailWithError(requestInfo.requestId, requestInfo.errorMessage);
							}
						}
					}
				}).execute(requestInfo);
			}
		});
	}

	/*---------------------------------------------------------------------------------------
	 * Dynamically linked functions from C++ files
	 *---------------------------------------------------------------------------------------
	 */
	private static native void nativeServerRequestDidFinishLoading(int requestId, byte[] returnedData);
	private static native void nativeServerRequestDidFailWithError(int requestId, String errorMessage);
}
