/*
 * Static helpers that read files into byte arrays or strings, write byte arrays to disk, check or
 * create directories, and delete files and directory trees. Both readFile overloads funnel into
 * getBytesFromFile, which opens the stream, sizes the array from the file length and fills it. The
 * recursive delete(File) does all the removal for deleteDirContents and delete(String), while
 * removeAllFiles and the cleanDirectory variants walk listFiles() on their own. The class holds no
 * mutable state, so calls need no order, and every method tags its log lines with CLASSNAME plus
 * its own name.
 */
package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Various file/directory methods
 */

public class FileUtil
{
    /**
     * Simple class name used as the prefix of every log tag built in this class.
     */
    private static final String CLASSNAME = FileUtil.class.getSimpleName();


    /**
     * Reports whether Globals.HYMNALS_PDF_DIR exists; File.exists() is also true when that path is
     * a plain file rather than a directory.
     */
    public static boolean hasHymnalPDFDir()
    {
        String tag = CLASSNAME + ".hasHymnalPDFDir()";

        File f = new File( Globals.HYMNALS_PDF_DIR );
        Logger.v(tag, "exists: " + f.exists() );

        return f.exists();
    }


    /**
     * Read a directory and return the file names as a String array
     */
    public static String[] getFileNames( String path ) throws IOException
    {
        Logger.v( CLASSNAME + ".getFileNames()", "In getFileNames method");

        // make sure 'path' is NOT null or empty
        if( StringUtils.isBlank(path) )
        {
            throw new IOException("Cannot retrieve filename, path is null or ''");
        }

        File src = new File( path );
        // File.list() returns null when the path is not a directory or cannot be listed, so
        // callers must handle a null array as well as an empty one.
        String[] fileNames = src.list();
        return fileNames;
    }


    /**
     * Convert file to byte array
     */
    public static byte[] getBytesFromFile( File file )
            throws IOException
    {
        String tag = CLASSNAME + ".getBytesFromFile()";

        Logger.v(tag, "In getBytesFromFile method");

        if( file == null )
        {
            Logger.v( tag, "File object is null -- cannot get bytes from file" );
            throw new IOException("File object is null -- cannot get bytes from file" );
        }

        InputStream is = null;

        try
        {
            is = new FileInputStream( file );

            // Get the size of the file
            long length = file.length();

            // Create a byte array to hold bytes to return
            byte[] bytes;

            // The array is indexed by int, so a file longer than Integer.MAX_VALUE bytes (about 2
            // GB) is rejected before anything is read.
            if( length <= Integer.MAX_VALUE )
            {
                // Create array of type int rather than type long
                bytes = new byte[  (int)length  ];
            }
            else
            {
                Logger.v(tag, "File size is too large -- larger than Integer.MAX_VALUE [" + Integer.MAX_VALUE + "].");
                throw new IOException("File size is too large -- larger than Integer.MAX_VALUE [" + Integer.MAX_VALUE + "].");
            }

            // Read in the bytes
            int offset = 0;
            int numRead = 0;

            // A single read may return fewer bytes than asked for, so the loop keeps reading into
            // the unfilled tail until the array is full or read() returns -1; e.g. a 10000-byte
            // file read as 8192 then 1808 bytes ends with offset 10000.
            while( offset < bytes.length  &&  (numRead=is.read( bytes, offset, bytes.length - offset)) >= 0 )
            {
                // each read fills the remaining part of the array, starting at 'offset'
                offset += numRead;
            }

            // Make sure all the bytes were read... If not, problem occurred
            if( offset < bytes.length )
            {
                // Reached when end of stream came before the array was full, such as when the file
                // shrank after its length was taken.
                Logger.v(tag, "Could not completely read file:" + file.getName() );
                throw new IOException("Could not completely read file:" + file.getName() );
            }

            return bytes;
        }
        catch (IOException ioEx)
        {
            // Logs and rethrows the same exception, so callers see the original type, such as
            // FileNotFoundException from opening the stream.
            Logger.v(tag, "IOException caught:\n" + ioEx.getMessage() );
            throw ioEx;
        }
        finally
        {
            // close all open streams
            if( is != null )
            {
                // A failure while closing is only logged, so it never replaces the returned bytes
                // or the exception already in flight.
                try
                {
                    is.close();
                }
                catch (IOException ioEx)
                {
                    Logger.v(tag, "IOException caught closing InputStream:\n" + ioEx.getMessage() );
                }
            }
        }
    }


    /**
     * Returns null for a blank path instead of throwing; a path that does not exist still throws,
     * because getBytesFromFile opens the file.
     */
    public static byte[] readFile( String path )
            throws IOException
    {
        String tag = CLASSNAME + ".readFile()";

        byte[] bytes = null;

        if( StringUtils.isBlank(path) )
        {
            Logger.v( tag, "Cannot create File instance -- 'path' is null or empty" );
        }
        else
        {
            File file = new File( path );
            bytes = FileUtil.getBytesFromFile( file );
        }

        return bytes;
    }


    /**
     * Returns null when either argument is blank or the file does not exist, so only existing
     * files reach getBytesFromFile.
     */
    public static byte[] readFile( String dir, String filename )
            throws IOException
    {
        byte[] bytes = null;

        String tag = CLASSNAME + ".readFile()";

        if( StringUtils.isBlank(dir) || StringUtils.isBlank(filename) )
        {
            Logger.v( tag, "Cannot create File instance -- 'path' is null or empty" );
        }
        else
        {
            File file = new File( dir, filename );

            if( file.exists() )
            {
                bytes = FileUtil.getBytesFromFile( file );
            }
            else
            {
                Logger.v(tag, "file does not exist: "+ dir + filename);
            }
        }

        return bytes;
    }    
    
    
    /**
     * write a byte[] to file system 
     */
    public static void bytesToDisk( byte[] fileBytes, String path ) throws IOException
    {
        String tag = CLASSNAME +".bytesToDisk()";
        Logger.v(tag, "Writing bytes to disk");

        // make sure bytes isn't null...
        if( fileBytes == null )
        {
            throw new IOException("Cannot write bytes -- Byte array is null");
        }

        // make sure 'path' isn't blank...
        if( StringUtils.isBlank(path) )
        {
            throw new IOException("Cannot write bytes -- path is blank");
        }

        FileOutputStream fos = null;

        try
        {
            // use the default output buffer
            Logger.d(tag, "write " + fileBytes.length + " to: " + path);

            // FileOutputStream opened this way truncates and overwrites any existing file at path
            // rather than appending.
            fos  = new FileOutputStream( path );
            fos.write( fileBytes );
			// Closing inside the try lets a close failure reach the catch and be rethrown; the
			// quiet close in finally covers the case where write() threw first.
			fos.close();			
        }
        catch (IOException e)
        {
            Logger.e( tag, "Exception writing ["+ path +"]: "+ e.getMessage() );
            throw e;
        }
        finally
        {
            IOUtils.closeQuietly(fos);
        }
    }
    
 
    /**
     * write a byte[] to file system 
     */
    public static void bytesToDisk( byte[] fileBytes, File filePath ) throws IOException
    {
        // Same contract as the String overload: null bytes or a null File throw IOException, and
        // an existing file is overwritten.
        String tag = CLASSNAME +".bytesToDisk()";

        Logger.v(tag, "In bytesToDisk method");

        // make sure bytes isn't null...
        if( fileBytes == null )
        {
            throw new IOException("Cannot write bytes -- Byte array is null ");
        }

        // make sure 'filePath' isn't blank...
        if( filePath == null )
        {
            throw new IOException("Cannot write bytes -- filePath is blank");
        }

        FileOutputStream fos = null;

        try
        {
            // use the default output buffer
            Logger.d(tag, "write " + fileBytes.length + " to: " + filePath.getAbsolutePath());

            fos = new FileOutputStream(filePath);
            fos.write( fileBytes );
            fos.close();
        }
        catch (IOException e)
        {
            Logger.e( tag, "Exception writing ["+ filePath.getAbsolutePath() +"]: "+ e.getMessage() );
            throw e;
        }
        finally
        {
            IOUtils.closeQuietly(fos);
        }
    }     
    
    
    /*
      Read a text file into a string
    */
    public static String readTextFile( String filePath ) throws IOException
    {
        // FileReader decodes with the platform default charset, and the blank check runs before
        // the reader is created.
        String tag = CLASSNAME +".readTextFile()";
        Logger.v(tag, "Reading file into string:" + filePath);

        // make sure 'filePath' is NOT null or empty
        if( StringUtils.isBlank(filePath) )
        {
            throw new IOException("Cannot read file -- filePath is null or ''");
        }

        StringBuffer fileData = new StringBuffer(1024);
        BufferedReader reader = new BufferedReader( new FileReader(filePath) );

        char[] buf = new char[1024];
        int numRead = 0;

        try
        {
            while( (numRead = reader.read(buf)) != -1 )
            {
                // Only the first numRead chars are appended, so a short final read never repeats
                // chars left in the buffer from an earlier read.
                String readData = String.valueOf(buf, 0, numRead);
                fileData.append(readData);
                buf = new char[1024];
            }

        }
        finally
        {
            if( reader != null )
            {
                reader.close();
            }
        }

        return fileData.toString();
    }

    /*
      Read a text file into a string  
     */
    public static String readFileAsString( String filePath ) throws IOException
    {
        // Delegates unchanged, so the blank-path and I/O exceptions are the same as
        // readTextFile's.
        return FileUtil.readTextFile( filePath );
    }
    

    /**
     * Get byte[] from InputStream
     */	
    public static byte[] getByteArrayFromInputStream( InputStream in )
            throws IOException
    {
    	String tag = CLASSNAME + ".getByteArrayFromInputStream()";
    	Logger.v(tag, "Get Byte[] array from InputStream");
        // make sure the input stream isn't null
        if( in == null )
        {
            throw new IOException("Input Stream is null -- cannot get byte[] from InputStream");
        }

        // read the stream in 4K chunks, writing each chunk to 'baos'
        byte[] bytes = new byte[4096];
        int numCharRead = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try
        {
            numCharRead = in.read( bytes );

            while( numCharRead != -1 )
            {
                baos.write( bytes, 0, numCharRead );
                numCharRead                 = in.read(bytes);
            }

        }
        finally
        {
            if( baos != null )   { try{ baos.close(); }  catch( Exception e ){}  }
            // The caller's stream is closed here, even after an exception, so it cannot be reused
            // after this call.
            if( in != null )     { try{ in.close(); }    catch( Exception e ){}  }
        }

        // Closing a ByteArrayOutputStream has no effect, so toByteArray() still returns everything
        // written.
        return baos.toByteArray();
    }
    
    
    /**
     * Get InputStream from byte[]
     */	    
    public static InputStream getInputStreamFromByteArray( byte[] array )
            throws IOException
    {
    	String tag = CLASSNAME + ".getInputStreamFromByteArray()";
    	
        // make sure the byte array isn't null
        if( array == null )
        {
            throw new IOException("Cannot get InputStream -- byte array is null");
        }

        // ByteArrayInputStream reads from the given array without copying it, so changes made to
        // the array later are visible to the stream.
        ByteArrayInputStream bf = new ByteArrayInputStream( array );

        return bf;
    }


    /**
     * Check to see if 'dir' exists and if it can be written...
     * @param dir
     * @throws IOException 
     */
    public static void checkDirectory( String dir, boolean mkdir )
    		throws IOException
    {
    	String tag = CLASSNAME + ".checkDirectory()";
    	
    	Logger.v(tag, "check: " + dir );

    	File tempDir = new File( dir );

   		if( !tempDir.exists() )
   		{
   			if( mkdir )
   			{
   				// The mkdirs() result is only logged; if creation failed, the directory still does
   				// not exist and the canWrite() check below throws.
   				boolean created = tempDir.mkdirs();
   				Logger.d( tag, "directory created: "+ created );
   			}
   			else
   			{
   	    		String msg = "Directory '" + dir + "' does not exist.";
                Logger.e(tag, msg);
    			throw new IOException(msg);
   			}
   		}

		// Runs for existing and newly created directories alike, so the method returns normally
		// only when the directory exists and is writable.
		if( !tempDir.canWrite() ) 
		{
    		String msg = "Directory '" + dir + "'  can not be written to.";
            Logger.e(tag, msg);
    		throw new IOException(msg);
		}
    }
    
    
    /**
     * Deletes everything inside dir through delete(File) but keeps dir itself; any exception is
     * logged and swallowed, so callers get no signal of failure.
     */
    public static void deleteDirContents( File dir )
    {
        String tag = CLASSNAME + ".deleteDirContents()";

        if( dir == null )
        {
            Logger.i(tag, "directory is null");
            return;
        }

        Logger.d( tag, "recursively deleting dir contents: "+ dir.getAbsolutePath());

        try
        {
            if(  dir.isDirectory() )
            {
                // An empty directory returns early, skipping the per-child loop and the final log.
                if( dir.list().length == 0 )
                {
                    Logger.d(tag, "directory already empty");
                    return;
                }

                String[] files = dir.list();

                for( String tmpFile : files )
                {
                    File tmp = new File( dir, tmpFile );
                    delete( tmp );
                }

                // Re-lists only to log whether every child was removed.
                if( dir.list().length == 0 )
                {
                    Logger.d( tag, "dir is empty");
                }
            }
            else
            {
                Logger.d(tag, "not a directory");
            }

        }
        catch (Exception e)
        {
            Logger.e(tag, "Exception deleting dir contents: " + e.getMessage());
        }
    }

    
    /**
     * Returns true whenever the path existed at the check; the outcome of the recursive delete is
     * not examined.
     */
    public static boolean delete( String filePath )
    {
    	String tag = CLASSNAME + "delete()";
    	
    	File f = new File( filePath );
    	boolean deleted = false;
    	
    	if( f.exists() )
    	{
    		Logger.i(tag, filePath +" exists");
    		delete( f );
    		deleted = true;
    	}
    	
    	return deleted;
    }
    
    
    /**
     * Deletes depth first: children are removed before the directory, since File.delete() fails on
     * a directory that still has entries.
     */
    public static void delete( File file )
    {
        String tag = CLASSNAME + ".delete()";

        if( file == null )
        {
            Logger.i(tag, "directory is null");
            return;
        }

        String[] files = null;

        try
        {
            if( file.isDirectory() )
            {
                Logger.d( tag, "recursively deleting dir: "+ file.getAbsolutePath());

                if( file.list().length == 0 )
                {
                    Logger.d(tag, "deleting empty dir");
                    file.delete();
                    return;
                }

                files = file.list();

                for( String tmpFile : files )
                {
                    File tmp = new File( file, tmpFile );
                    delete( tmp );
                }

                // The directory is deleted only if every child is gone; otherwise it stays and no
                // error is raised.
                if( file.list().length == 0 )
                {
                    Logger.d( tag, "delete empty dir" );
                    file.delete();
                }
            }
            else
            {
                Logger.d( tag, "deleting file" );
                file.delete();
            }

        }
        catch (Exception e)
        {
            Logger.e(tag, "Exception deleting dir: " + e.getMessage());
        }
    }




    /**
     * Recursively empties dir and every subdirectory, then deletes them, but leaves dir itself;
     * dir must be a listable directory because listFiles() is iterated directly.
     */
    public static void removeAllFiles( File dir )
    {
        for( File f : dir.listFiles() )
        {
            if(  f.isDirectory() )
            {
                removeAllFiles( f );
            }
            f.delete();
        }
    }


    public static void cleanDirectory( File dir )
    {
        // With keepSubDirs false, every file and subdirectory under dir is removed and dir itself
        // is kept.
        FileUtil.cleanDirectory( dir, false );
    }


    /**
     * When keepSubDirs is true, only plain files directly in dir are deleted, and subdirectories
     * and their contents stay; when false, subdirectories are emptied recursively and then
     * removed.
     */
    public static void cleanDirectory( File dir, boolean keepSubDirs )
    {
        for( File f : dir.listFiles() )
        {
            if(  f.isDirectory() )
            {
                if( !keepSubDirs )
                {
                    FileUtil.cleanDirectory( f, false );
                    f.delete();
                }
            }
            else
            {
                f.delete();
            }
        }
    }


    /**
     * Package-private; deletes only the plain files directly in dir, the same effect as
     * cleanDirectory(dir, true).
     */
    void cleanDirectoryButKeepSubDirectories( File dir )
    {
        for( File file : dir.listFiles() )
        {
            if( !file.isDirectory() )
            {
                file.delete();
            }
        }
    }
	
}
