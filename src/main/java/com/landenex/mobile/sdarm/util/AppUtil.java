package com.landenex.mobile.sdarm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.NotificationFileType;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * App utilities.
 */
public class AppUtil
{
    public static final String MIME_TYPE_PDF = "application/pdf";

    /**
     * The class has only static members; the private constructor keeps it from being instantiated.
     */
    private AppUtil()
    {
    }

    /**
     * Checks if the device has a PDF viewer installed.
     *
     * @param context used for getting a PackageManager
     * @return true if a PDF viewer is available
     */
    public static boolean canDisplayPdf( Context context )
    {
        final String METHOD =
                CLASSNAME + ".canDisplayPdf()";

        // List of applications that can handle PDF intents
        final PackageManager packageManager = context.getPackageManager();
        final Intent testIntent = new Intent( Intent.ACTION_VIEW );

        // Appropriate intent type must be set here
        testIntent.setType( MIME_TYPE_PDF );

        boolean hasPdfApp = false;

        // MATCH_DEFAULT_ONLY limits the query to activities in CATEGORY_DEFAULT, which are the
        // ones an implicit startActivity with this intent can reach. Any single match counts as
        // having a PDF app.
        if( packageManager.queryIntentActivities( testIntent, PackageManager.MATCH_DEFAULT_ONLY ).size() > 0 )
        {
            Logger.d( METHOD, "has PDF app" );
            hasPdfApp = true;
        }
        else
        {
            Logger.d( METHOD, "does NOT have PDF app" );
        }

        return hasPdfApp;
    }

    /**
     * Dump a {@link MotionEvent} to the LogCat console and as
     * a toast.
     *
     * @param ctx   for creating the toast
     * @param event the touch event
     */
    public static void dumpEvent( Context ctx, MotionEvent event )
    {
        final String METHOD =
                CLASSNAME + ".dumpEvent()";

        String[]     names = { "DOWN", "UP", "MOVE", "CANCEL", "OUTSIDE", "POINTER_DOWN", "POINTER_UP", "7?", "8?", "9?" };

        StringBuilder sb = new StringBuilder();

        int   action       = event.getAction();
        // ACTION_MASK keeps the low byte, which is the action code used to index names. For
        // example, 2 gives MOVE and 5 gives POINTER_DOWN.
        int   actionCode   = action & MotionEvent.ACTION_MASK;

        sb.append( "event ACTION_" ).append( names[actionCode] );

        if( actionCode == MotionEvent.ACTION_POINTER_DOWN ||
            actionCode == MotionEvent.ACTION_POINTER_UP )
        {
            // The bits above ACTION_POINTER_ID_SHIFT (8) hold the pointer index. For example,
            // action 0x0105 gives code 5 and 0x0105 >> 8 = 1.
            sb.append( "(pid " ).append( action >> MotionEvent.ACTION_POINTER_ID_SHIFT );
            sb.append( ")" );
        }

        sb.append( "[" );

        // Each pointer is written as #i(pid id)=x,y, with coordinates truncated to int and entries
        // separated by ';'. For example: [#0(pid 0)=120,340;#1(pid 1)=200,410].
        for( int i = 0; i < event.getPointerCount(); i++ )
        {
            sb.append( "#" ).append( i );
            sb.append( "(pid " ).append( event.getPointerId( i ) );
            sb.append( ")=" ).append( (int) event.getX( i ) );
            sb.append( "," ).append( (int) event.getY( i ) );

            if( ( i + 1 ) < event.getPointerCount() )
            {
                sb.append( ";" );
            }
        }

        sb.append( "]" );

        Logger.d( METHOD, sb.toString() );

        DisplayUtil.showToastLong( ctx, sb.toString() );
    }

    /**
     * Returns the URL to check file size.
     *
     * @param fileType the file type
     * @param fileName the file name
     * @return The URL for file size validation.
     */
    public static String getDownloadFileSizeURL( NotificationFileType fileType, String fileName )
    {
        final String METHOD =
                CLASSNAME + ".getFileSizeURL()";

        StringBuilder sb = new StringBuilder();

        // fileName is appended as given, with no URL encoding. The result has the form
        // root?ft=key&fn=name.
        sb.append( Globals.SDARM_FILE_SIZE_ROOT_URL ).append( "?ft=" )
          .append( fileType.key() ).append( "&fn=" ).append( fileName );

        Logger.d( METHOD, "download file size url: " + sb.toString() );

        return sb.toString();
    }

    /**
     * Returns the URL to check for a file.
     *
     * @param fileType the file type
     * @param fileName the file name
     * @return The URL for file validation.
     */
    public static String getFileExistsURL( NotificationFileType fileType, String fileName )
    {
        final String METHOD =
                CLASSNAME + ".getFileExistsURL()";

        StringBuilder sb = new StringBuilder();

        sb.append( Globals.SDARM_FILE_EXISTS_ROOT_URL ).append( "?ft=" )
                .append( fileType.key() ).append( "&fn=" ).append( fileName );

        Logger.d( METHOD, "file exists url: " + sb.toString() );

        return sb.toString();
    }

    /**
     * Returns the file size in bytes for the specified file or zero (0) if the file does not exist.
     *
     * @param fileSizeURL the URL for the file size
     * @return The file size in bytes for the specified file or zero (0) if the file does not exist.
     */
    public static int getFileSize( String fileSizeURL )
    {
        final String METHOD =
                CLASSNAME + ".getFileSize()";

        int fileSize = 0;

        Logger.d( METHOD, "file size url: " + fileSizeURL );

        try
        {
            String appId      = "android";
            String appUid     = Globals.APP_UID;
            String appVersion = String.valueOf( ResourcesUtil.getAppVersionCode() );
            String osVersion  = "android-" + Build.VERSION.RELEASE;

            Logger.d( METHOD, "app id: "      + appId );
            Logger.d( METHOD, "app uid: "     + appUid );
            Logger.d( METHOD, "app version: " + appVersion );
            Logger.d( METHOD, "os version: "  + osVersion );

            OkHttpClient client = new OkHttpClient();

            // These form fields identify the caller to the server. appVersion carries the app's
            // version code, not its version name.
            RequestBody formBody = new FormBody.Builder()
                    .add( "appId", appId )
                    .add( "uid", appUid )
                    .add( "appVersion", appVersion )
                    .add( "osVersion", osVersion )
                    .build();

            Request request = new Request.Builder()
                    .url( fileSizeURL )
                    .post( formBody )
                    .build();

            String fileSizeStr;
            Response response;

            try
            {
                // execute() blocks until the response arrives. On Android's main thread it throws
                // instead; the outer catch logs that and 0 is returned.
                response    = client.newCall( request ).execute();
                // trim() strips surrounding whitespace, such as a trailing newline, which would
                // otherwise make toInt fail.
                fileSizeStr = response.body().string().trim();
                Logger.d( METHOD, "file size str: [" + fileSizeStr + "]" );
                // toInt gives 0 for a blank, non-numeric or out-of-int-range body. So 0 covers
                // both a missing file and an unreadable answer.
                fileSize    = NumberUtils.toInt( fileSizeStr );
            }
            catch( IOException ioe )
            {
                Logger.e( METHOD, "IOException getting file size: " + ioe.getMessage() );
                ioe.printStackTrace();
            }
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Exception getting file size: " + e.getMessage() );
        }

        Logger.d( METHOD, "returning file size: " + fileSize );

        return fileSize;
    }

    /**
     * Performs a SHA-256 hash on the ANDROID_ID value
     * on the device.
     *
     * @return the hash value (a String)
     */
    public static String createAppUidHash( Context context )
    {
        final String METHOD =
                CLASSNAME + ".createAppUidHash()";

        Logger.d( METHOD, METHOD );

        String hash = "";

        try
        {
            // Any exception in this block leaves hash as the empty string.
            String uuid = Settings.Secure.getString( context.getContentResolver(),
                    Settings.Secure.ANDROID_ID );

            Logger.d(METHOD, "uuid: " + uuid);

            // The 32-byte SHA-256 digest becomes 64 lowercase hex characters.
            hash = new String( Hex.encodeHex( DigestUtils.sha256( uuid ) ) );

            Logger.d( METHOD, "uid hash: " + hash );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, e.getMessage() );
        }

        return hash;
    }

    /** the class name for logging */
    private static final String CLASSNAME = AppUtil.class.getSimpleName();
}
