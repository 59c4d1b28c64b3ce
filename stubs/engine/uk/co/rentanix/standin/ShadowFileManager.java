package uk.co.rentanix.standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import uk.co.rentanix.io.CLfileManager;

/**
 * Engine stand-in for CLfileManager's native methods (see Engine): save data handed in through
 * nativeIFStream is handed back through nativeOFStreamSize and nativeOFStreamRead.
 */
@Implements(CLfileManager.class)
public class ShadowFileManager
{
	@Implementation
	protected static void nativeIFStream(byte[] data, int length)
	{
		Engine.receiveSaveData(data, length);
	}

	@Implementation
	protected static int nativeOFStreamSize()
	{
		return Engine.saveDataSize();
	}

	@Implementation
	protected static void nativeOFStreamRead(byte[] data)
	{
		Engine.readSaveData(data);
	}

	@Implementation
	protected static void nativeTextureData(Object bitmap, int texWidth, int texHeight, int loadingQueueEntryIndex, boolean hasAlphaChannel)
	{
		Engine.record("nativeTextureData", bitmap, texWidth, texHeight, loadingQueueEntryIndex, hasAlphaChannel);
	}

	@Implementation
	protected static void nativeConnectionDidFailWithError(int connectionID, String error)
	{
		Engine.record("nativeConnectionDidFailWithError", connectionID, error);
	}

	@Implementation
	protected static void nativeConnectionDidFinishLoading(int connectionID)
	{
		Engine.record("nativeConnectionDidFinishLoading", connectionID);
	}
}
