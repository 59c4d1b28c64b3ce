package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.social.CLfacebookManager;

/**
 * Engine stand-in for CLfacebookManager's native methods (see Engine).
 */
@Implements(CLfacebookManager.class)
public class ShadowFacebookManager
{
	@Implementation
	protected static void nativeAddNotificationDataRequest(long notificationId)
	{
		Engine.record("nativeAddNotificationDataRequest", notificationId);
	}

	@Implementation
	protected static void nativeCheckIfFacebookLoginRequired()
	{
		Engine.record("nativeCheckIfFacebookLoginRequired");
	}

	@Implementation
	protected static void nativeFacebookSessionWasOpened()
	{
		Engine.record("nativeFacebookSessionWasOpened");
	}

	@Implementation
	protected static void nativeFacebookSessionWasClosed()
	{
		Engine.record("nativeFacebookSessionWasClosed");
	}

	@Implementation
	protected static void nativeFacebookDidGetUserDetails(long uid, String name, int birthdayIndex, int genderIndex, String email)
	{
		Engine.record("nativeFacebookDidGetUserDetails", uid, name, birthdayIndex, genderIndex, email);
	}

	@Implementation
	protected static void nativeFacebookDidGetFriendDetails(int totalFriendsInList, int startIndex, String[] uidArray, String[] friendNameArray)
	{
		Engine.record("nativeFacebookDidGetFriendDetails", totalFriendsInList, startIndex, uidArray, friendNameArray);
	}

	@Implementation
	protected static void nativeSendNotificationRequestDidSucceed(int sendRequestId, long requestId, int numUserIds, long[] userIds)
	{
		Engine.record("nativeSendNotificationRequestDidSucceed", sendRequestId, requestId, numUserIds, userIds);
	}

	@Implementation
	protected static void nativeSendNotificationRequestDidFail(int sendRequestId, int errorCode)
	{
		Engine.record("nativeSendNotificationRequestDidFail", sendRequestId, errorCode);
	}

	@Implementation
	protected static boolean nativeGetUseFacebookRequestActions()
	{
		Engine.record("nativeGetUseFacebookRequestActions");
		return Engine.useFacebookRequestActions;
	}

	@Implementation
	protected static void nativeSetNotificationDataRequestCompleted(long notificationId, String typeString, long fromUserId, int parameterValue)
	{
		Engine.record("nativeSetNotificationDataRequestCompleted", notificationId, typeString, fromUserId, parameterValue);
	}

	@Implementation
	protected static void nativeSetNotificationDataRequestFailed(long notificationId)
	{
		Engine.record("nativeSetNotificationDataRequestFailed", notificationId);
	}

	@Implementation
	protected static void nativeFacebookFetchedProfilePic(int[] pixels, long userId)
	{
		Engine.record("nativeFacebookFetchedProfilePic", pixels, userId);
	}

	@Implementation
	protected static void nativeFacebookFailedToFetchProfilePic(long userId)
	{
		Engine.record("nativeFacebookFailedToFetchProfilePic", userId);
	}
}
