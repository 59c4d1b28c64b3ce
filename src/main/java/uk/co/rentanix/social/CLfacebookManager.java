/*
 * Connects native game code to the Facebook Android SDK's session-based API. Native code calls the
 * static methods here to log in, log out, fetch the user's profile and friends, download profile
 * pictures, send request dialogs and read or delete incoming requests. Each of these methods
 * reports its outcome back through the private native callbacks declared at the end, except
 * deleting a request and logging out while a session is open. The constructor must run before
 * login, sending, deleting or processing, because it stores the activity in static state that
 * those methods use. Login, dialogs and request batches are posted to the activity's UI thread,
 * and network replies arrive later in their callbacks.
 */
package uk.co.rentanix.social;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookServiceException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLanalyticsManager;
import uk.co.rentanix.util.CLlog;
import uk.co.rentanix.util.CLutil;

public class CLfacebookManager {
	/**
	 * Set by the constructor; with several instances the most recently constructed one is kept.
	 */
	static CLfacebookManager mFacebookManager = null;
	// Facebook structures and variables
    private final static String TAG = "rentanix";
    /**
     * Null until the constructor runs. Login, the request dialog, and deleting or processing a
     * notification all dereference it.
     */
    static libActivity mMainActivity;
    
    /**
     * One listener shared by both login paths, so every session transition, whichever open call
     * started it, reaches onSessionStateChange.
     */
    private static Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            onSessionStateChange(session, state, exception);
        }
    };
    
    public CLfacebookManager (libActivity mainActivity) {
    	// Track a link to this, for easy access from static methods
    	mFacebookManager = this;
    	
    	// Track the main activity, for later use
    	mMainActivity = mainActivity;
    }
    
    // Handles incoming Facebook request messages from external entry points
    public void handleIncomingRequests(Uri intentUri) {
    	// The launch URI may carry a comma-separated request_ids parameter. Without it nothing is
    	// queued, no login check runs and no analytics event is sent.
    	CLlog.i(TAG, "CLfacebookManager.handleIncomingRequests - Incoming facebook notification, intentUri is " + intentUri);
    	String requestIdParam = intentUri.getQueryParameter("request_ids");
        if (requestIdParam != null) {
        	CLlog.i(TAG, "Incoming facebook notifications - requestIds string was " + requestIdParam);
            // For example, "111,222" gives two ids, and each is queued in native code separately.
            // Every piece must parse as a long, or Long.parseLong throws NumberFormatException and
            // the remaining ids are skipped.
            String requestIds[] = requestIdParam.split(",");
            for (int i = 0; i < requestIds.length; i++) {
        		CLlog.i(TAG,"onActivityCreated - Received Facebook notification request id: " + requestIds[i]);
        		nativeAddNotificationDataRequest(Long.parseLong(requestIds[i]));
        	}
            // Runs once, after all ids are queued, so native code can decide whether a login is
            // needed before the queued requests are read.
            nativeCheckIfFacebookLoginRequired();
            // Submit analytics event
            CLanalyticsManager.analyticsTrackFacebookNotificationEvent("App Launch");
        }
    }
    
    //*******************************************************************************************************************************************************************************************
	// Facebook methods called by static native calling methods
	//*******************************************************************************************************************************************************************************************
	public static void facebookStartLogin() {
		// The thread check only logs. The work below is always posted to the UI thread, whichever
		// thread native code called from.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			CLlog.i(TAG, "CLfacebookManager.facebookStartLogin Running on main thread (0)");					
		}
		else {
			CLlog.i(TAG, "CLfacebookManager.facebookStartLogin NOT Running on main thread (0)");										
		}	
		
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	CLlog.i(TAG, "libActivity: facebookStartLogin()");
            	Session session = Session.getActiveSession();
            	if (session != null) {
            		CLlog.i(TAG, "libActivity: facebookStartLogin - got active session, opened " + session.isOpened() + " closed " + session.isClosed());
            	}
            	else {
            		CLlog.i(TAG, "libActivity: facebookStartLogin - no active session");
            	}
            	
                // A null, open or closed session cannot be reopened in place, so openActiveSession
                // creates a new active session. A session that exists but is neither open nor
                // closed, such as one just created from a cached token, is opened for read
                // instead.
                if (session == null || session.isOpened() || session.isClosed()) {
                	CLlog.i(TAG, "libActivity: facebookStartLogin - openActiveSession");
                    // The true argument lets the SDK show its login UI. The same three read
                    // permissions are requested on both paths.
                    Session.openActiveSession(mMainActivity, true, Arrays.asList("public_profile", "email", "user_friends"), callback);
                } else {
                	CLlog.i(TAG, "libActivity: facebookStartLogin - openForRead");
                    Session.OpenRequest openRequest = new Session.OpenRequest(mMainActivity).setPermissions(Arrays.asList("public_profile", "email", "user_friends")).setCallback(callback);
                    session.openForRead(openRequest);
                }
            }
        });
	}
	
	// Facebook - notifies native code when the session has opened or closed
	private static void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// Only transitions to OPENED or to a closed state reach native code. An opened state other
		// than OPENED, such as a token update, is logged but not forwarded.
		CLlog.i(TAG, "libActivity: onSessionStateChange, state " + state);
        if (state.isOpened()) {
        	CLlog.i(TAG, "libActivity: session isOpened");
            if (state == SessionState.OPENED) {
               	 nativeFacebookSessionWasOpened();
            }
        } else if (state.isClosed()) {
        	CLlog.i(TAG, "libActivity: session isClosed");
            nativeFacebookSessionWasClosed();
        }
    }
	
	/**
	 * Needs an open active session. Without one, native code is told the session closed. Otherwise
	 * a /me request runs asynchronously, and on any error or null user the session is closed and
	 * cleared, so native code hears nothing further here for that request.
	 */
	public static void facebookStartGetUserDetails() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			CLlog.i(TAG, "Running on main thread (1)");					
		}
		else {
			CLlog.i(TAG, "NOT Running on main thread (1)");										
		}	
		
		Session session = Session.getActiveSession();
	    if (session != null && session.isOpened()) {
	        // Get user data
	        Request.newMeRequest(session, new Request.GraphUserCallback() {
	            public void onCompleted(GraphUser user, Response response) {
	            	if (response.getError() == null) {
		      			if (user != null) {
		      				CLlog.i(TAG, "libActivity: facebookStartGetUserDetails(), retrieved UID " + user.getId() 
		      					+ " and name " + user.getName() + " gender " + user.getProperty("gender") + " USER " + user);
		      			
		      				// Gender is coded -1 for unknown, 1 for male and 2 for female.
		      				// String.valueOf turns a missing property into the text "null", which
		      				// matches neither value and leaves -1.
		      				int gender = -1;
		        			String genderStr = String.valueOf(user.getProperty("gender"));
		        			if (genderStr != null) {
		        				if (genderStr.equals("male")) {
		        					gender = 1;
		        				}
		        				else if (genderStr.equals("female")) {
		        					gender = 2;
		        				}
		        			}
		        			
		        			// Birthday is not read from the user object; native code always
		        			// receives 0.
		        			int birthday = 0;
		                	String email = String.valueOf(user.getProperty("email"));
		                    // The user id arrives as a decimal string and is parsed to a long for
		                    // native code.
		                    nativeFacebookDidGetUserDetails (Long.parseLong(user.getId()), user.getName(), birthday, gender, email);
		      			}
		      			else {
		      				CLlog.e(TAG, "libActivity: facebookStartGetUserDetails() user was NULL - session will be closed");
		      				// The session is cleared and the active session is unset, so the next
		      				// login attempt takes the openActiveSession path.
		      				session.closeAndClearTokenInformation();
		        			Session.setActiveSession(null);
		      			}
	            	}
	            	else {
	            		CLlog.e(TAG, "libActivity: facebookStartGetUserDetails() encountered an error, category " + response.getError().getCategory() +
	            			" message " + response.getError().getErrorMessage() + " session will be closed");
	            		session.closeAndClearTokenInformation();
	        			Session.setActiveSession(null);
	            	}
	            }
	        }).executeAsync();
	    	}
	    else {
	    	CLlog.e(TAG, "libActivity: facebookStartGetUserDetails(), no session or active sessions is not open, did not retrieve details");
	    	nativeFacebookSessionWasClosed();
	    }
	}
	
	/**
	 * Needs an open active session, just like the user-details request. The friend list comes back
	 * in one response and is forwarded to native code in batches of at most maxListSize.
	 */
	public static void facebookStartGetFriendDetails() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			CLlog.i(TAG, "Running on main thread (2)");					
		}
		else {
			CLlog.i(TAG, "NOT Running on main thread (2)");										
		}	
		
		Session session = Session.getActiveSession();
	    if (session != null && session.isOpened()) {
	    	Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
	    		@Override
	            public void onCompleted(List<GraphUser> users, Response response) {
	    			if (response.getError() == null) {
	    				// Pass the list in batches rather than all at once
	    				CLlog.i(TAG, "libActivity: facebookStartGetFriendDetails successfully completed, with " + users.size() + " users to process.");
	    				int maxListSize = 20;
	    				int totalSize = users.size();
	    				// Ceiling division. For 45 friends this is (45+19)/20 = 3 batches, and for
	    				// 0 friends it is 0.
	    				int numLists = (totalSize+maxListSize-1) / maxListSize;
	    				if (numLists > 0) {
	    					for (int l=0; l<numLists; l++) {
	    						int listStart = l * maxListSize;
	    						// The last index is clamped to the final element. For 45 friends
	    						// the batches cover indexes 0-19, 20-39 and 40-44, giving sizes
	    						// 20, 20 and 5.
	    						int listEnd = Math.min(totalSize-1, listStart + maxListSize-1);
	    						int listSize = listEnd - listStart + 1;
	    
	    						String[] ids = new String[listSize];
	    						String[] names = new String[listSize];
	    						for (int i=listStart; i<=listEnd; i++) {
	    							CLlog.i(TAG, "libActivity: facebookStartGetFriendDetails - user " + i + " ID " + users.get(i).getId() + " name " + users.get(i).getName());
	    							ids[i-listStart] = users.get(i).getId();
	    							names[i-listStart] = users.get(i).getName();
	    						}
	    						// Each call repeats the full count along with the batch's start
	    						// offset, so native code can place the entries and tell when the
	    						// last batch has arrived.
	    						nativeFacebookDidGetFriendDetails (totalSize, listStart, ids, names);
	    					}
	    				}
	    				else {
	    					// An empty friend list still produces exactly one callback, with a
	    					// count of 0 and null arrays.
	    					nativeFacebookDidGetFriendDetails (0, 0, null, null);	    				
						}
	    			}
	    			else {
	            		CLlog.e(TAG, "libActivity: facebookStartGetFriendDetails() encountered an error, category " + response.getError().getCategory() +
	    	            			" message " + response.getError().getErrorMessage() + " Facebook session will be closed");
	    	            		// On error no friend callback is made. The session is cleared in
	    	            		// the same way as on the user-details path.
	    	            		session.closeAndClearTokenInformation();
	    	        			Session.setActiveSession(null);
	    	            	}
	    			}
	    	    }).executeAsync();
	    	}
	    else {
	    	CLlog.e(TAG, "libActivity: facebookStartGetFriendDetails, no session or active session is not open, did not retrieve details");
	    	nativeFacebookSessionWasClosed();
	    }
	}
	
	/**
	 * Closing an open session leads the shared status callback to tell native code the session
	 * closed. With no open session, native code is told directly instead.
	 */
	public static void facebookStartLogout() {
		Session session = Session.getActiveSession();
	    if (session != null && session.isOpened()) {
		    session.closeAndClearTokenInformation();
		    Session.setActiveSession(null);
	    }
	    else {
	    	CLlog.e(TAG, "libActivity: facebookStartLogout - no session or active session is not open, no action was taken");
	    	nativeFacebookSessionWasClosed();
	    }
	}
		
	/**
	 * The image is downloaded and decoded off the UI thread. It is then resized to exactly
	 * displayWidth by displayHeight and passed to native code as packed ARGB ints in
	 * onPostExecute.
	 */
	public static void facebookRequestProfilePic(long userId, int displayWidth, int displayHeight) {
		CLlog.i(TAG, "libActivity: facebookRequestProfilePic for userId " + userId);
		AsyncTask<Void, Void, Bitmap> task = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				// The Graph picture endpoint is asked for the display size, but the returned image
				// may have other dimensions. The rescale below handles that.
				String picUrl = "https://graph.facebook.com/" + userId + "/picture?width=" + displayWidth + "&height=" + displayHeight;
				Bitmap bitmap = null;
				try {
					InputStream streamIn = new URL(picUrl).openStream();
					bitmap = BitmapFactory.decodeStream(streamIn);
					streamIn.close();
				}
				catch (IOException e) {
					CLlog.e(TAG, "libActivity: facebookRequestProfilePic for userId " + userId + " threw IOException " + e.getLocalizedMessage());
					// The catch returns a null bitmap, and onPostExecute reports the failure for
					// null bitmaps too.
					nativeFacebookFailedToFetchProfilePic(userId);
				}
				catch (OutOfMemoryError e) {
					CLlog.e(TAG, "libActivity: facebookRequestProfilePic for userId " + userId + " threw OutOfMemoryError");
					nativeFacebookFailedToFetchProfilePic(userId);
				}
				return bitmap;
			}
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					try {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						CLlog.i(TAG, "libActivity: facebookRequestProfilePic, onPostExecute successfully retrieved pic for userId " + userId + " dimensions " + width + " " + height);
						// A decoded bitmap with zero width or height sends no native callback at
						// all.
						if (width > 0 && height > 0) {
							Bitmap displayBitmap;
							if (width != displayWidth || height != displayHeight) {
								// The false argument turns off filtering, so the scale uses
								// nearest-neighbour sampling.
								displayBitmap = Bitmap.createScaledBitmap(bitmap, displayWidth, displayHeight, false);
							}
							else {
								displayBitmap = bitmap;
							}
							// One int per pixel, row by row. For a 100 by 100 display that is
							// 10000 ints, with stride displayWidth.
							int[] pixelData = new int[displayWidth * displayHeight];
							displayBitmap.getPixels(pixelData, 0, displayWidth, 0, 0, displayWidth, displayHeight);
	
							nativeFacebookFetchedProfilePic(pixelData, userId);
						}
					}
					catch (OutOfMemoryError e) {
						CLlog.i(TAG, "libActivity: facebookRequestProfilePic, threw OutOfMemoryError trying to create image data");
						// Raised when allocating the scaled bitmap or the pixel array fails.
						nativeFacebookFailedToFetchProfilePic(userId);
					}
				}
				else {
					CLlog.e(TAG, "libActivity: facebookRequestProfilePic bitmap NULL for userId  " + userId);
					nativeFacebookFailedToFetchProfilePic(userId);
				}
			}
		};
		task.execute();		
	}	
	
	/**
	 * Builds and shows a requests dialog on the UI thread. sendNotificationRequestId is echoed
	 * back in every success or failure callback so native code can match the result to its call.
	 */
	public static void facebookSendNotificationRequest(final int sendNotificationRequestId, final String notificationType, 
		final int parameterValue, final long sendToUserId, final String messageString, final String actionTypeString, final String objectIdString) {
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", messageString);
	
				// Builds the payload read later by facebookProcessNotification. With type x and
				// parameter 7 it gives {"t":"x", "p":"7"}, and with a parameter of 0 or below it
				// gives {"t":"x"}.
				String dataString = "";
				dataString += "{\"t\":\"" + notificationType + "\"";
				if (parameterValue > 0) {
					dataString += ", \"p\":\"" + parameterValue + "\"}";
				}
				else {
					dataString += "}";
				}
				params.putString("data", dataString);
	
				// With a user id of 0 or below no recipient is preset, so the dialog lets the user
				// pick recipients.
				if (sendToUserId > 0) {
					params.putString("to", String.valueOf(sendToUserId));
				}
	
				// Action fields are added only when native code enables them and both strings are
				// given. Otherwise the request is sent without them.
				if (nativeGetUseFacebookRequestActions() && actionTypeString != null && objectIdString != null) {
					params.putString("action_type", actionTypeString);
					params.putString("object_id", objectIdString);
				}
				
				params.putString("frictionless", "1");
				
				// Uses whatever session is currently active. There is no check that it is open.
				WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mMainActivity, Session.getActiveSession(), params))
					.setOnCompleteListener(new WebDialog.OnCompleteListener() {
						@Override
						public void onComplete(Bundle values, FacebookException error) {
							
							// Error is NULL on success, and non-NULL on failure
							if (error != null) {
								// Cancellation is recognised either as the SDK's cancel exception
								// or as a service error with code 4201. Both are reported as code
								// 1.
								if (error instanceof FacebookOperationCanceledException ||
									error instanceof FacebookServiceException &&
										((FacebookServiceException) error).getRequestError().getErrorCode() == 4201) {
										
									// User canceled the dialog
									nativeSendNotificationRequestDidFail(sendNotificationRequestId, 1); // User cancelled
								}
								else {
									// Other failures are split by connectivity: 2 when the device
									// has no network, and 0 otherwise.
									if (CLutil.isNetworkConnected() == true) {
										nativeSendNotificationRequestDidFail(sendNotificationRequestId, 0); // Some other failure, but exact reason is unknown
									}
									else {
										nativeSendNotificationRequestDidFail(sendNotificationRequestId, 2); // Network unavailable
									}
								}
							}
							else {
								// Successful
								String requestId = values.getString("request");
								if (requestId != null) {
									// Find out how many users were notified, and get their ids
									int numUserIds = 0;
									// Recipients come back as keys to[0], to[1] and so on.
									// Counting stops at the first missing index; for example,
									// to[0] and to[1] give numUserIds 2.
									String userIdString = values.getString("to["+numUserIds+"]");
									while (userIdString != null) {
										numUserIds++;
										userIdString = values.getString("to["+numUserIds+"]");
									}
									long[] userIds = new long[numUserIds];
									for (int i=0; i<numUserIds; i++){
										userIds[i] = Long.parseLong(values.getString("to["+i+"]"));
									}
									nativeSendNotificationRequestDidSucceed(sendNotificationRequestId, Long.parseLong(requestId), numUserIds, userIds);
								}
								else {
									// A completed dialog with no request id is reported as a
									// cancel, using the same code 1.
									nativeSendNotificationRequestDidFail(sendNotificationRequestId, 1); // No request id returned, treated as cancelled
								}
							}
						}
					})
				.build();
				requestsDialog.show();
			}
		});
		
		
	}

	/**
	 * The request is built on the calling thread and executed as a batch on the UI thread. The
	 * callback only logs and does not look at the response, so native code is never told the
	 * outcome.
	 */
	public static void facebookDeleteNotification(final long notificationId) {
		CLlog.i(TAG, "facebookDeleteNotification - delete notification " + notificationId);

		final Request request = new Request(Session.getActiveSession(), String.valueOf(notificationId),
		null, HttpMethod.DELETE, new Request.Callback() {
			public void onCompleted(Response response) {
				CLlog.i(TAG, "facebookDeleteNotification - deleted successfully!");
			}
		});
		
		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Reads one incoming request by id. Its data payload must be the JSON written by
	 * facebookSendNotificationRequest, and it is parsed to a type, an optional int parameter and
	 * the sender's id.
	 */
	public static void facebookProcessNotification (final long notificationId) {
		final Request request = new Request(Session.getActiveSession(), String.valueOf(notificationId),
			null, HttpMethod.GET, new Request.Callback() {
				public void onCompleted(Response response) {
					GraphObject graphObject = response.getGraphObject();
					FacebookRequestError error = response.getError();

					// A response with no error and either no graph object or one with no data
					// property produces no callback to native code.
					if (graphObject != null || error != null) {
						// Some data was sent along that we can react with
						if (graphObject != null && graphObject.getProperty("data") != null) {
							try {
								// The data looks like: {"t":"x","p":"y"}
								//where
								//   x is the type of message
								//   y is the param value
								JSONObject dataObject = new JSONObject((String) graphObject.getProperty("data"));
								String notificationTypeString = dataObject.getString("t");

								// p is used for storing an int parameter, and may be absent (use a value of 0 to indicate "no data")
								int parameterValue = 0;
								// optString returns an empty string when "p" is absent, so the
								// parameter stays 0. A non-numeric "p" makes Integer.parseInt
								// throw NumberFormatException.
								String parameterValueString = dataObject.optString("p");
								if (parameterValueString != null && !parameterValueString.isEmpty()) {
									parameterValue = Integer.parseInt(parameterValueString);
								}

								// from contains a json object of what the sender userId is
								String fromUserIdString = ((JSONObject)graphObject.getProperty("from")).getString("id");
								CLlog.i(TAG, "facebookProcessNotification - data request completed notificaiton Id " + notificationId +
									" typeString " + notificationTypeString + " fromUserId " + fromUserIdString + " parameter value " + parameterValue);

								// Data request has now completed, so send details to game
								nativeSetNotificationDataRequestCompleted(notificationId, notificationTypeString, Long.parseLong(fromUserIdString), parameterValue);

								// Having read all the data, delete the notification
								CLfacebookManager.facebookDeleteNotification(notificationId);
							}
							catch (JSONException e) {
								// A failure here skips the delete, so the request stays on the
								// server.
								CLlog.i(TAG, "facebookProcessNotification JSON Exception occurred " + e.getLocalizedMessage());

								nativeSetNotificationDataRequestFailed(notificationId);
							}
						}
						else if (error != null) {
							// This branch runs only when the response has an error and no usable
							// data. A response with both data and an error takes the data branch
							// above.
							CLlog.i(TAG, "fcebookProcessNotification ERROR " + error.getErrorMessage());

							nativeSetNotificationDataRequestFailed(notificationId);
						}
					}
				}
			});

		mMainActivity.runOnUiThread(new Runnable() {
			public void run() {
				Request.executeBatchAsync(request);
			}
		});
	}

	/**
	 * Logs each key and value of a bundle, one line per key.
	 */
	public static void debugLogBundleContents (final Bundle bundle) {
    	for (String key : bundle.keySet()) {
    	    CLlog.i("debugLogBundleContents BUNDLE: ", key + " = \"" + bundle.get(key) + "\"");
    	}
	}
	//*******************************************************************************************************************************************************************************************
	
	//*******************************************************************************************************************************************************************************************
	// JNI code
	//*******************************************************************************************************************************************************************************************
	private static native void nativeAddNotificationDataRequest(long notificationId);
	/**
	 * Called after a launch URI's request ids have been queued.
	 */
	private static native void nativeCheckIfFacebookLoginRequired();

	private static native void nativeFacebookSessionWasOpened();
	private static native void nativeFacebookSessionWasClosed();
	/**
	 * birthdayIndex is always 0 from this class. genderIndex uses -1, 1 or 2 as set in
	 * facebookStartGetUserDetails.
	 */
	private static native void nativeFacebookDidGetUserDetails(long uid, String name, int birthdayIndex, int genderIndex, String email);
	/**
	 * totalFriendsInList is the full friend count. startIndex is the offset of this batch's first
	 * entry. Both arrays have the batch's length, or are null when the list is empty.
	 */
	private static native void nativeFacebookDidGetFriendDetails(int totalFriendsInList, int startIndex, String[] uidArray, String[] friendNameArray);
	private static native void nativeSendNotificationRequestDidSucceed(int sendRequestId, long requestId, int numUserIds, long[] userIds);
	/**
	 * errorCode is 0 for an unknown failure, 1 for a cancel or a missing request id, and 2 for no
	 * network.
	 */
	private static native void nativeSendNotificationRequestDidFail(int sendRequestId, int errorCode);
	/**
	 * Decides whether action_type and object_id are added to outgoing request dialogs.
	 */
	private static native boolean nativeGetUseFacebookRequestActions();
	private static native void nativeSetNotificationDataRequestCompleted(long notificationId, String typeString, long fromUserId, int parameterValue);
	private static native void nativeSetNotificationDataRequestFailed(long notificationId);
	/**
	 * pixels holds one ARGB int per pixel for the requested display size, row by row.
	 */
	private static native void nativeFacebookFetchedProfilePic(int[] pixels, long userId);
	private static native void nativeFacebookFailedToFetchProfilePic(long userId);
	//*******************************************************************************************************************************************************************************************
	}
