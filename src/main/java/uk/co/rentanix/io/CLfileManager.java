/*
 * Moves bytes between native code and Android storage. Bundled assets and private app files are
 * read whole into byte arrays and handed to native code through nativeIFStream. Image assets are
 * decoded into Bitmaps and passed with their size to nativeTextureData. Native output buffers are
 * written into private files, and a URL can be downloaded into a private file with the outcome
 * reported by connection ID. Each static entry point forwards to the instance saved in
 * mFileManager by the constructor, so a CLfileManager must be constructed before any static call;
 * until then mFileManager is null and the forwarding call throws NullPointerException.
 */
package uk.co.rentanix.io;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import uk.co.rentanix.crackAttack.library.libActivity;
import uk.co.rentanix.util.CLlog;

public class CLfileManager
{

    private static final String     TAG			= "rentanix";    
    /**
     * Set by every constructor call, so the most recently constructed instance serves all static
     * entry points.
     */
    private static CLfileManager    mFileManager;
    private  libActivity             mMainActivity;
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // Constructor
    //
    ///////////////////////////////////////////////////////////////////////////
    
    public CLfileManager(libActivity activity)
    {
        // Publishing the instance here is what lets the static methods, which take no object
        // argument, reach mMainActivity and the texture buffer; a second construction silently
        // replaces the first.
        mFileManager = this;

        // store reference back to main activity
        mMainActivity = activity;
    }
    
    /**
     * Empty; the constructor already does all the setup this class needs.
     */
    public void init()
    {
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //
    // AssetFileManager
    //
    ///////////////////////////////////////////////////////////////////////////
    
    private static final String EXP_PATH = "/Android/obb/";
    
    ///////////////////////////////////////////////////////////////////////////
    // sizeAsset
	public static int sizeAsset( String fname ) { return mFileManager._sizeAsset( fname ); }
	/**
	 * Returns whatever InputStream.available() reports for the opened asset; -1 covers both an
	 * asset that could not be opened and an IOException while querying it.
	 */
	public int _sizeAsset( String fname )
	{
		// Try to open the asset for reading, return the size or -1 on failure

        InputStream inputStream = getAssetInputStream(fname);

        if (inputStream != null)
        {
            try
            {
                int size = inputStream.available();
                inputStream.close();
                return size;
            }
            catch (IOException e)
            {
                CLlog.i(TAG, "[java] CLfileManager._sizeAsset - threw IOException trying to read InputStream");
            }
        }
        else
        {
            CLlog.i(TAG, "[java] CLfileManager._sizeAsset - inputStream NULL - failed to open asset");
        }
        
		return -1;
	}
    
    ///////////////////////////////////////////////////////////////////////////
    // readAsset
	public static boolean readAsset( String filename ) { return mFileManager._readAsset(filename); }
	/**
	 * Uses the same available() figure as _sizeAsset to size a fresh buffer, fills it, then hands
	 * buffer and length to nativeIFStream.
	 */
	public boolean _readAsset( String filename )
	{
		// Allocate and read a file
		boolean fileReadOK = false;
        
        InputStream inputStream = getAssetInputStream(filename);

        if (inputStream != null)
        {
            try
            {
                int available = inputStream.available();
                byte[] buffer = new byte[available];
                int realread = 0;
                // A single read may deliver fewer bytes than asked, so the loop asks for the
                // remainder each time: with 100000 available and a first read of 65536, the second
                // call asks for 34464 starting at offset 65536.
                while (realread < available)
                {
                    int read = inputStream.read(buffer, realread, available - realread);
                    realread += read;
                }
                inputStream.close();
                
                // A zero-byte asset still reaches this call, with an empty array and length 0, and
                // counts as success.
                nativeIFStream(buffer, available);
                return true;
            }
            catch (IOException e)
            {
                CLlog.i(TAG, "[java] CLfileManager._readAsset - threw IOException trying to read InputStream");
            }
        }
        else
        {
            CLlog.i(TAG, "[java] CLfileManager._readAsset - inputStream was NULL - failed to open asset");
        }
        
		// fileReadOK is never set to true in this method, so reaching this line always means
		// failure.
		return fileReadOK;
	}

    ///////////////////////////////////////////////////////////////////////////
    // readTexture
    private byte[]          textureLoadBuffer = null;
    /**
     * Capacity of textureLoadBuffer, which can exceed the current texture's byte count; decoding
     * is limited to the current count instead.
     */
    private int             textureLoadBufferSize = 0;
    /**
     * Shared across calls, so an inBitmap left by one map decode is offered to the next map
     * decode.
     */
    private BitmapFactory.Options opts = new BitmapFactory.Options();
    
	public static boolean readTexture( String filename, int loadingQueueEntryIndex ) { return mFileManager._readTexture(filename, loadingQueueEntryIndex ); }
	/**
	 * Synchronized because every call overwrites the shared textureLoadBuffer, its size and opts.
	 */
	public synchronized boolean _readTexture( String filename, int loadingQueueEntryIndex )
	{
        // Reuse allocated texture buffer block, or allocate if it doesn't exist, or make bigger if it's too small
        
        // If we're reading a map texture (names containing "map_" apart from "map_small"),
        // then allow the re-use of the decoded bitmap
        boolean reuseBitmap = (filename.toLowerCase().contains("map_") && !filename.toLowerCase().contains("map_small"));
        
		// Allocate and read a file, decode the bitmap data and send to native code
		boolean fileReadOK = false;
		        
        // Map textures are those whose lower-cased name contains "map_" but not "map_small"; only
        // they take the bitmap reuse path below.
        InputStream inputStream = getAssetInputStream(filename);
        
        if (inputStream != null)
        {
            try
            {
                int available = inputStream.available();
                
                // The buffer only grows: a smaller texture reuses a larger existing buffer, and a
                // larger one discards it for reallocation.
                if (textureLoadBuffer != null && textureLoadBufferSize < available)
                {
                    // Existing buffer is too small, free it
                    CLlog.v(TAG, "[java] CLfileManager._readTexture - Freeing textureLoadBuffer because it isn't big enough");
                    textureLoadBuffer = null;
                    textureLoadBufferSize = 0;
                }
                
                // New capacity is rounded up to the next multiple of 65536: 70000 bytes gives
                // (70000 + 65535) / 65536 = 2 blocks, so 131072 bytes, while exactly 65536 stays
                // 65536.
                if (textureLoadBuffer == null)
                {
                    // Round the buffer size up to a multiple of 64KB
                    textureLoadBufferSize = ((available + 65535) / 65536) * 65536;
                    CLlog.v(TAG, "[java] CLfileManager._readTexture - About to alloc " + textureLoadBufferSize + " bytes for textureLoadBuffer");
                    textureLoadBuffer = new byte[textureLoadBufferSize];
                    CLlog.v(TAG, "[java] CLfileManager._readTexture - Allocated at " + textureLoadBuffer);
                }
                                
                int realread = 0;
                // Fills only the first available bytes; bytes beyond that left from an earlier,
                // larger texture are never decoded.
                while (realread < available)
                {
                    int read = inputStream.read(textureLoadBuffer, realread, available - realread);
                    realread += read;
                }
                inputStream.close();
                
                Bitmap          bitmap = null;
                try
                {
                    // Only reuse bitmaps for maps
                    if (reuseBitmap && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                    {
                        // Full resolution, with no downsampling.
                        opts.inSampleSize = 1;
                        // Only a mutable bitmap can be decoded into again.
                        opts.inMutable = true;
                        try
                        {
                        	// Decodes only the first available bytes of the shared buffer; when
                        	// opts.inBitmap holds the previous map bitmap, BitmapFactory decodes
                        	// into that existing bitmap.
                        	bitmap = BitmapFactory.decodeByteArray( textureLoadBuffer, 0, available, opts);
                        }
                        catch (IllegalArgumentException iae)
                        {
                            // The bitmap couldn't be reused for the supplied opts, for example if the new bitmap
                            // were bigger; fall back to a normal decode below
                            CLlog.v(TAG, "[java] CLfileManager._readTexture - Couldn't reuse bitmap");
                        }
                        // The Bitmap handed to native code on this call becomes the target the
                        // next map decode writes into; if the decode threw or returned null,
                        // inBitmap becomes null and the next map decode allocates afresh.
                        opts.inBitmap = bitmap; // pass reference back to the recycled bitmap for next time
                    }

                    // If we failed to create a recycled bitmap, then make a new bitmap as per usual
                    if (bitmap == null)
                    {
                        // This plain decode ignores opts, so a bitmap made here never becomes a
                        // reuse target.
                        bitmap = BitmapFactory.decodeByteArray(textureLoadBuffer, 0, available);
                    }
                    
                    if( bitmap != null )
                    {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        
                        // A bitmap with zero width or height is not passed on and the method falls
                        // through to return false.
                        if(bitmapWidth > 0 && bitmapHeight > 0)
                        {
                            // Native code receives the bitmap, its dimensions, the caller's
                            // loading queue index unchanged and whether the bitmap has an alpha
                            // channel.
                            nativeTextureData(bitmap, bitmapWidth, bitmapHeight, loadingQueueEntryIndex, bitmap.hasAlpha());

                            return true;
                        }
					}
					else
					{
						CLlog.e(TAG, "[java] CLfileManager._readTexture - bitmap is NULL" );
					}
				}
				catch( OutOfMemoryError e )
				{
					// Catching OutOfMemoryError turns an oversized texture into a false result;
					// textureLoadBuffer stays allocated for later calls.
					CLlog.i(TAG, "[java] CLfileManager._readTexture - Out of memory \n" );
				}
            }
            catch (IOException e)
            {
                CLlog.i(TAG, "[java] CLfileManager._readTexture threw IOException trying to read InputStream");
            }
        }
        else
        {
            CLlog.i(TAG, "[java] CLfileManager._readTexture inputStream NULL - failed to open file");
        }

		// Every successful path returns true earlier, so this is always false.
		return fileReadOK;
	}

    //////////////////////////////////////////////////////////////////////////
    //
    // PlayerDataFileManager
    //
    ///////////////////////////////////////////////////////////////////////////

    //////////////////////////////////////////////////////////////////////////
    // sizePlayerDataAsset
	public static int sizePlayerDataAsset( String filename ) { return mFileManager._sizePlayerDataAsset( filename ); }
	/**
	 * Reads private app files, not assets.
	 */
	public int _sizePlayerDataAsset( String filename )
	{
		// Try to open the asset for reading, return the file size or -1 if file doesn't exist
		int length = -1;
		
		CLlog.v( TAG, "[java] CLfileManager.sizePlayerDataAsset " + filename + "\n" );
		
		// openFileInput rejects names containing a path separator with IllegalArgumentException,
		// so such names are refused up front and -1 is returned.
		if ( filename.contains("/") == false )
		{
			try
			{
				FileInputStream inputStream = mMainActivity.openFileInput( filename );
				// A missing file makes openFileInput throw FileNotFoundException, an IOException,
				// which leaves length at -1.
				length = inputStream.available();
				inputStream.close();
			}
			catch (java.io.IOException e)
			{
				CLlog.v( TAG, "[java] CLfileManager.sizePlayerDataAsset failed opening " + filename + " an IOException was thrown " );
			}
			catch (java.lang.IllegalArgumentException e)
			{
				CLlog.v( TAG, "[java] CLfileManager.sizePlayerDataAsset failed opening " + filename + " an IllegalArgumentException was thrown" );
			}
		}
		else
		{
			CLlog.v( TAG, "[java] CLfileManager.sizePlayerDataAsset failed trying to open file name "+filename+" - filename contains path separators which are not permitted when using openFileInput()" );
		}
		
		return length;
	}
    
    //////////////////////////////////////////////////////////////////////////
    // readPlayerDataAsset
	public static boolean readPlayerDataAsset( String filename ) { return mFileManager._readPlayerDataAsset(filename); }
	public boolean _readPlayerDataAsset( String filename )
	{
		// Allocate and read a file
		boolean fileReadOK = false;
		
		CLlog.v( TAG, "[java] CLfileManager.readPlayerDataAsset "+ filename + "\n" );
		
		// Same separator rule as _sizePlayerDataAsset, since openFileInput only opens files
		// directly inside the private files directory.
		if ( filename.contains( "/" ) == true )
		{
			CLlog.v( TAG, "[java] CLfileManager.readPlayerDataAsset failed trying to open file name "+filename+" - filename contains path separators which are not permitted when using openFileInput()" );
		}
		else
		{
			try
			{
				FileInputStream inputStream = mMainActivity.openFileInput( filename );
				int available = inputStream.available();
				byte[] buffer = new byte[available];
				int realread = 0;
				// Same partial-read loop as _readAsset, filling the buffer up to available bytes.
				while (realread < available)
				{
					int read = inputStream.read(buffer, realread, available - realread);
					realread += read;
				}
				inputStream.close();
				
				nativeIFStream(buffer, available);
				// Set only after native code has received the data, so true means the bytes were
				// delivered, not merely read.
				fileReadOK = true;
			}
			catch (java.io.IOException e)
			{
				CLlog.v( TAG, "[java] CLfileManager.readPlayerDataAsset failed opening " + filename + " an IOException was thrown" );
			}
	        // Shouldn't get this exception, but making sure it doesn't crash
	        catch (java.lang.IllegalArgumentException e)
	        {
				CLlog.v( TAG, "[java] CLfileManager.readPlayerDataAsset failed opening " + filename + " an IllegalArgumentException was thrown" );
	        }
		}
		
		return fileReadOK;
	}
    
    //////////////////////////////////////////////////////////////////////////
    // writePlayerDataAsset
	public static boolean writePlayerDataAsset( String filename ) { return mFileManager._writePlayerDataAsset(filename); } 
	public boolean _writePlayerDataAsset( String filename )
	{
		// Starts true, so when native code reports a size of zero or less nothing is written, no
		// file is touched and true is returned.
		boolean fileWriteOK = true;
		try
		{
			// Two-step exchange with native code: ask for the byte count, then have native code
			// fill an array of exactly that size.
			int size = nativeOFStreamSize();
			
			if( size > 0 )
			{
				byte[] buffer = new byte[size];
				
				nativeOFStreamRead(buffer);
				
				// MODE_PRIVATE replaces any existing file of that name, so each write stores the
				// full current buffer.
				FileOutputStream outputStream = mMainActivity.openFileOutput( filename, Context.MODE_PRIVATE );
				outputStream.write(buffer);
				outputStream.flush();
				outputStream.close();
			}
		}
		catch (java.io.IOException e)
		{
			CLlog.v( TAG, "[java] CLfileManager._writePlayerDataAsset - threw an IOException" );
			fileWriteOK = false;
		}
		
		return fileWriteOK;
	}
    
    //////////////////////////////////////////////////////////////////////////
    // renamePlayerDataAsset
	public static boolean renamePlayerDataAsset( String filenameOld, String filenameNew ) { return mFileManager._renamePlayerDataAsset(filenameOld, filenameNew); }
	/**
	 * Like the other player-data methods, both names are resolved against the private files
	 * directory. The result is File.renameTo's result.
	 */
	public boolean _renamePlayerDataAsset( String filenameOld, String filenameNew )
	{		
		// getFileStreamPath resolves both names inside the private files directory; the
		// setWritable results are not checked.
		File oldfile = mMainActivity.getFileStreamPath( filenameOld );
		oldfile.setWritable( true );
		
		File newfile = mMainActivity.getFileStreamPath( filenameNew );
		newfile.setWritable( true );
		
		// renameTo reports failure, such as a missing old file, by returning false rather than
		// throwing.
		return oldfile.renameTo( newfile );
	}
    
    //////////////////////////////////////////////////////////////////////////
    // deletePlayerDataAsset
	public static boolean deletePlayerDataAsset( String filename ) { return mFileManager._deletePlayerDataAsset( filename ); }
	public boolean _deletePlayerDataAsset( String filename )
	{
		// deleteFile returns false when no file was deleted.
		return mMainActivity.deleteFile( filename );
	}
    
    ///////////////////////////////////////////////////////////////////////////
    // convertLoadedTextureToPixels
    public static boolean convertLoadedTextureToPixels( byte [] data, int loadingQueueEntryIndex )
	{
		// Static and independent of mFileManager and the shared texture buffer, so it needs no
		// constructed instance and no synchronization; it decodes the caller's bytes directly.
		boolean fileReadOK = false;
        
		try
		{
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            
            if( bitmap != null )
            {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                
                // As in _readTexture, a zero-sized bitmap is rejected and false is returned.
                if(bitmapWidth > 0 && bitmapHeight > 0)
                {
                    nativeTextureData(bitmap, bitmapWidth, bitmapHeight, loadingQueueEntryIndex, bitmap.hasAlpha() );
                    
                    fileReadOK = true;
                }
            }
            else
            {
                CLlog.e(TAG, "[java] CLfileManager.convertLoadedTextureToPixels - bitmap is NULL" );
            }
		}
		catch( OutOfMemoryError e )
		{
			CLlog.i(TAG, "[java] CLfileManager.convertLoadedTextureToPixels - Threw OutOfMemoryError \n" );
		}
        
		return fileReadOK;
	}
    
    ///////////////////////////////////////////////////////////////////////////
    // getSharedExternalStorageIsMounted
    public static boolean getSharedExternalStorageIsMounted()
    {
        // Only MEDIA_MOUNTED counts; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and gives
        // false.
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // handleSharedExternalStorageUnmounted
    public void handleSharedExternalStorageUnmounted()
    {
    }

    ///////////////////////////////////////////////////////////////////////////
    // getPackageVersionCode
    private int getPackageVersionCode()
    {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        
        CLlog.e(TAG, "[java] CLfileManager.getPackageVersionCode");
        
        try
        {
        	PackageInfo pInfo = mMainActivity.getApplicationContext().getPackageManager().getPackageInfo(mMainActivity.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        }
        catch (android.content.pm.PackageManager.NameNotFoundException e)
        {
            CLlog.e(TAG, "[java] CLfileManager.getPackageVersionCode() - threw NameNotFoundException for PackageName " + mMainActivity.getPackageName());
        }
        
        return versionCode;
    }

    ///////////////////////////////////////////////////////////////////////////
    // getAssetFileDescriptor
    public AssetFileDescriptor getAssetFileDescriptor(String filename)
    {
        AssetManager am = mMainActivity.getAssets();
        
        AssetFileDescriptor fd = null;
        
        try
        {
            // openFd throws an IOException on failure, which is absorbed so the caller gets null.
            fd = am.openFd(filename);
        }
        catch (java.io.IOException e)
        {
            // fd stays null; reported below
        }

        // Both checks test the same condition, so a failed open logs both messages.
        if( fd == null )
        {
            CLlog.v(TAG, "[java] CLfileManager.getAssetFileDescriptor - asset " + filename + " not found by AssetManager");
        }
        
        if( fd == null )
        {
            CLlog.v(TAG, "[java] CLfileManager.getAssetFileDescriptor - failed to open " + filename);
        }
        
        return fd;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // getAssetInputStream
    public InputStream getAssetInputStream(String filename)
    {
        AssetManager am = mMainActivity.getAssets();
        
        InputStream inputStream = null;
        
        try
        {
            // Failure is reported as null rather than an exception; on success the caller owns the
            // stream and closes it.
            inputStream = am.open(filename);
        }
        catch (java.io.IOException e)
        {
            // inputStream stays null; reported below
        }
            
        if( inputStream == null )
        {
            CLlog.v(TAG, "[java] CLfileManager.getAssetInputStream - asset " + filename + " not found by AssetManager");
        }
        
        if( inputStream == null )
        {
            CLlog.v(TAG, "[java] CLfileManager.getAssetInputStream - unable to open asset " + filename + " from AssetManager");
        }

        return inputStream;
    }

	///////////////////////////////////////////////////////////////////////////
	// downloadURLToFile
	public static void downloadURLToFile( int connectionID, String urlString, String filename, String fileType )
	{
		// Create an http connection and download the URL to a file in the app's files directory.

        CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile url: " + urlString + " file: " + filename + " type: " + fileType);
        
        // The file type is appended as the extension of both URL and file name
        String fullUrlString = urlString.concat(".").concat(fileType);

        // The file type is appended to both URL and file name: urlString ending in "/level1" with
        // fileType "json" fetches ".../level1.json" and saves "level1.json" in the private files
        // directory.
        CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile - full URL is " + fullUrlString);
        
		URL url;
		try
		{
			url = new URL( fullUrlString );
		}
		catch( MalformedURLException mue )
		{
			CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile - Failed to create URL " + urlString );
			// URL and connection setup failures both report "Setup failed" and return before any
			// file is created.
			nativeConnectionDidFailWithError(connectionID, "Setup failed");
			return;
		}
		
		HttpURLConnection urlConnection;
		try
		{
			// Opening the connection does not contact the server; network errors surface at
			// getInputStream below and are handled by its catch.
			urlConnection = (HttpURLConnection)url.openConnection();
		}
		catch( java.io.IOException e )
		{
			CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile - Failed to open http connection to URL " + url.toString() );
			nativeConnectionDidFailWithError(connectionID, "Setup failed");
			return;			
		}
		
		boolean downloadSuccess = false;
		
		try
		{
			String fullFilename = filename.concat(".").concat(fileType);
			
			// The download runs on the calling thread and blocks it until the whole response body
			// is copied.
			InputStream inputStream = urlConnection.getInputStream();
		    // The output file is created or truncated before any bytes arrive, so an IOException
		    // partway through leaves the bytes copied so far in it.
		    OutputStream outputStream = mFileManager.mMainActivity.openFileOutput( fullFilename, Context.MODE_PRIVATE );
			
		    InputStream  is = new BufferedInputStream(inputStream);
		    OutputStream os = new BufferedOutputStream(outputStream);
		    byte[] data = new byte[1024];
		    // Copies in 1024-byte chunks until read returns -1 at end of stream.
		    for (int b = 0; (b = is.read(data)) != -1; ) {
		        os.write(data, 0, b);
		    }
		    if (os != null) {
		            // Closing the buffered stream flushes its last bytes to the file, so success
		            // is recorded only after that close returns.
		            os.close();
		            downloadSuccess = true;
		    }
		}
		catch( java.io.IOException e )
		{
			CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile - Failed to read/write stream for URL " + url.toString() );
			nativeConnectionDidFailWithError(connectionID, "Setup failed");			
		}
		finally
		{
			urlConnection.disconnect();
			// Disconnect runs on every path past setup; on success or IOException, native code
			// hears exactly one outcome for connectionID, failure from the catch or completion
			// here.
			if( downloadSuccess )
			{			
				nativeConnectionDidFinishLoading(connectionID);
				CLlog.i(TAG, "[java] CLfileManager.downloadURLToFile - Download complete " + url.toString() );
			}
		}		
	}
	
	
    
    
    ///////////////////////////////////////////////////////////////////////////
	//
	//  Native Methods
	//
    ///////////////////////////////////////////////////////////////////////////
    
    public static native void   nativeIFStream(byte[] data, int length);
    /**
     * Paired with nativeOFStreamRead in _writePlayerDataAsset: the size is fetched first to
     * allocate the array that read fills.
     */
    public static native int    nativeOFStreamSize();
    public static native void   nativeOFStreamRead(byte[] data);
    /**
     * The bitmap is typed as Object, and _readTexture and convertLoadedTextureToPixels both pass a
     * decoded Bitmap with its width, height and alpha flag.
     */
    public static native void   nativeTextureData(Object bitmap, int texWidth, int texHeight, int loadingQueueEntryIndex, boolean hasAlphaChannel);
    
	/**
	 * Both connection callbacks are private and used only by downloadURLToFile to report results
	 * by connection ID.
	 */
	private static native void nativeConnectionDidFailWithError(int connectionID, String error);
	private static native void nativeConnectionDidFinishLoading(int connectionID);
	
}
