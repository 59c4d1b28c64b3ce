package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import uk.co.rentanix.crackAttack.library.libActivity;

/**
 * Engine stand-in for libActivity's native methods (see Engine).
 */
@Implements(libActivity.class)
public class ShadowLibActivity extends ShadowActivity
{
	@Implementation
	protected static boolean nativeGetFlurryEnabled()
	{
		return Engine.enabled("nativeGetFlurryEnabled", "Flurry");
	}

	@Implementation
	protected static boolean nativeGetDeltaDNAEnabled()
	{
		return Engine.enabled("nativeGetDeltaDNAEnabled", "DeltaDNA");
	}

	@Implementation
	protected static boolean nativeGetChartboostEnabled()
	{
		return Engine.enabled("nativeGetChartboostEnabled", "Chartboost");
	}

	@Implementation
	protected static boolean nativeGetVungleEnabled()
	{
		return Engine.enabled("nativeGetVungleEnabled", "Vungle");
	}

	@Implementation
	protected static boolean nativeGetMediabrixEnabled()
	{
		return Engine.enabled("nativeGetMediabrixEnabled", "Mediabrix");
	}

	@Implementation
	protected static boolean nativeGetUnityAdsEnabled()
	{
		return Engine.enabled("nativeGetUnityAdsEnabled", "UnityAds");
	}

	@Implementation
	protected static void nativeHandleAlertOption(int optionNum)
	{
		Engine.record("nativeHandleAlertOption", optionNum);
	}

	@Implementation
	protected static void nativeHandleLocalNotificationReceivedWhilstInactive(String message)
	{
		Engine.record("nativeHandleLocalNotificationReceivedWhilstInactive", message);
	}

	@Implementation
	protected static void nativeHandleLocalNotificationReceivedWhilstActive(String message)
	{
		Engine.record("nativeHandleLocalNotificationReceivedWhilstActive", message);
	}

	@Implementation
	protected void nativeDone()
	{
		Engine.record("nativeDone");
	}

	@Implementation
	protected void nativePassFlags(String flags)
	{
		Engine.record("nativePassFlags", flags);
	}

	@Implementation
	protected boolean nativeHandleBack()
	{
		Engine.record("nativeHandleBack");
		return Engine.handlesBack;
	}

	@Implementation
	protected boolean nativeHandleMenu()
	{
		Engine.record("nativeHandleMenu");
		return Engine.handlesMenu;
	}
}
