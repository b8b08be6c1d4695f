package com.landenex.mobile.sdarm.util;

import com.landenex.mobile.sdarm.Globals;
import com.landenex.mobile.sdarm.type.HymnalType;
import com.landenex.mobile.sdarm.type.LanguageType;
import com.landenex.mobile.sdarm.type.PreferenceType;
import com.landenex.mobile.sdarm.vo.BeliefsIntro;
import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Static utility for reading the beliefs XML document. There is one
 * beliefs XML file per language, named 'sdarm-beliefs-[lang].xml'.
 */
public class BeliefsXmlUtil
{
    /** the root XML element name */
    public static final String ROOT_ELEMENT_NAME = "sdarm-beliefs";
    /** the preface element name */
    public static final String PREFACE = "preface";
    /** the conclusion element name */
    public static final String CONCLUSION = "conclusion";
    /** the chapter element name */
    public static final String CHAPTER = "chapter";

    /** the beliefs file name prefix; filename is 'prefix + custom text' */
    public static final String FILENAME_PREFIX = "sdarm-beliefs";

    /** a reference to the beliefs VTDNav object */
    private static VTDNav VN;

    /** flag that tells if the beliefs information has been initialized */
    private static boolean INITIALIZED = false;

    /** the UTC timestamp of the last modified date/time */
    private static long LAST_MODIFIED_MILLIS;

    /** the beliefs language type variable */
    private static LanguageType LANG_TYPE;

    /** the beliefs filename variable that is set during initialization */
    private static String FILENAME;

    /**
     * This class is not meant to be instantiated, it is meant to
     * be used as a static utility class.
     */
    private BeliefsXmlUtil()
    {
    }

    /**
     * Initializes VTD objects.
     *
     * @return true if initialized, false otherwise
     */
    public static boolean initialize()
    {
        // Loads the beliefs file for the saved language preference only once; later calls return
        // true at once until reset() or setInitialized(false). It returns false, with INITIALIZED
        // still false, when the preference is blank or the file is missing or is not beliefs XML.
        final String METHOD =
                CLASSNAME + ".initialize()";

        boolean success = true;

        //Test if already initialized, return immediately
        if( INITIALIZED )
        {
            Logger.v( METHOD, "initialized" );
        }
        else
        {
            Logger.v( METHOD, "Initializing: " + FILENAME_PREFIX );

            Timer t = new Timer();
            t.start();

            try
            {
                // A blank preference ends initialization here, before FILENAME is built, because
                // createBeliefsFileName() needs LANG_TYPE.
                success = initLangType();

                if( !success )
                {
                    //language type has not yet been set
                    return false;
                }

                FILENAME = createBeliefsFileName();

                String filePath = Globals.BELIEFS_DIR + FILENAME;

                File f = new File( filePath );
                Logger.d( METHOD, filePath + " exists: " + f.exists() );

                // VN is loaded only when the file exists. The validity check below fails when VN
                // is null.
                if( f.exists() )
                {
                    VN = VtdXmlUtil.loadXmlDocFromSD( filePath );
                }

                // log the file name, convert to beliefs lang type
                String lang = getLangFromFileName();
                // LANG_TYPE is recomputed from the two-letter code in FILENAME, so it matches the
                // loaded file.
                Logger.d( METHOD, "beliefs lang: " + lang );

                LANG_TYPE = LanguageType.fromAbbr2( lang );
                Logger.d( METHOD, "language type: " + LANG_TYPE );

                // File.lastModified() returns 0 for a file that does not exist.
                LAST_MODIFIED_MILLIS = f.lastModified();
                Logger.v( METHOD, "last modified: " + LAST_MODIFIED_MILLIS );

                //make sure we have valid XML in the VTD object
                if( VN == null || !isValidXml() )
                {
                    // Deleting the bad file makes downloadFile() report that a fresh download is
                    // needed.
                    Logger.e( METHOD, "vn is null or invalid xml, delete file: " + filePath );

                    //delete the invalid file
                    FileUtil.delete( filePath );

                    throw new Exception( "invalid/blank beliefs xml" );
                }
            }
            catch( Exception e )
            {
                Logger.e( METHOD, "Exception initializing [" + FILENAME +
                        "]: " + e.toString() );

                return false;
            }

            Logger.d( METHOD, "initialized" );

            // Set only after the file has loaded and passed isValidXml(). Every failure path
            // returns false before reaching this.
            INITIALIZED = true;

            t.stop();
            Logger.d( METHOD, CLASSNAME + " init time (ms): " + t.toMilliseconds() );
        }

        return INITIALIZED;
    }

    /**
     * Tests if XML for the current book of beliefs is valid.
     * The root element must be 'sdarm-beliefs' (case-insensitive).
     * See the ROOT_ELEMENT_NAME constant.
     *
     * @return true if we have valid beliefs XML
     */
    public static boolean isValidXml()
    {
        final String METHOD =
                CLASSNAME + ".isValidXml()";

        boolean validXml = false;

        try
        {
            // This leaves VN's cursor at the root, so later navigation starts from there.
            VN.toElement( VTDNav.ROOT );
            String rootElementName =
                    VN.toNormalizedString2( VN.getCurrentIndex() );

            Logger.v( METHOD, "root element name: " + rootElementName );

            if( !ROOT_ELEMENT_NAME.equalsIgnoreCase( rootElementName ) )
            {
                Logger.v( METHOD, "invalid beliefs XML with root element: " + rootElementName );
            }
            else
            {
                validXml = true;
            }
        }
        catch( Exception e )
        {
            Logger.v( METHOD, "Exception: " + e.getMessage() );
        }

        Logger.v( METHOD, "valid beliefs XML: " + validXml );

        return validXml;
    }

    /**
     * Tells if the beliefs information has been initialized.
     *
     * @return True if initialized
     */
    public static boolean isInitialized()
    {
        final String METHOD =
                CLASSNAME + ".isInitialized()";

        Logger.v( METHOD, "initialized: " + INITIALIZED );
        Logger.v( METHOD, "VTDNAV: " + VN );

        // Both are tested because setInitialized() can set the flag while no document is loaded.
        return INITIALIZED && VN != null;
    }

    /**
     * Clears the current beliefs and re-initializes, unless the
     * beliefs for the given language are already initialized.
     *
     * @param lang the language of the beliefs to use
     */
    public static void initialize( LanguageType lang )
    {
        final String METHOD =
                CLASSNAME + ".initialize()";

        // lang must not be null, since equals is called on it.
        if( lang.equals( LANG_TYPE ) &&
                INITIALIZED && VN != null )
        {
            Logger.v( METHOD, "beliefs already initialized: " + LANG_TYPE );
        }
        else
        {
            // initialize() reads the language from the preference, so lang is saved there first.
            reset();
            LANG_TYPE = lang;
            PreferencesUtil.saveString( PreferenceType.BeliefsLanguage.toString(), lang.abbr2() );
            initialize();
        }
    }

    /**
     * Clears the current beliefs and re-initializes.
     *
     * @param hymnalType the hymnal type (not used)
     */
    public static void reInitialize( HymnalType hymnalType )
    {
        // hymnalType is ignored. This always drops the loaded document and reloads from the saved
        // preference.
        reset();
        initialize();
    }

    /**
     * Resets the beliefs information and sets
     * the flags/objects to null.
     */
    public static void reset()
    {
        final String METHOD =
                CLASSNAME + ".reset()";

        Logger.v( METHOD, "reset" );

        // LANG_TYPE and LAST_MODIFIED_MILLIS keep their values.
        INITIALIZED = false;
        VN = null;
        FILENAME = null;
    }

    /**
     * Sets the initialized flag.
     *
     * @param initialized true if initialized, false otherwise
     */
    public static void setInitialized( boolean initialized )
    {
        // Only the flag changes; VN is untouched, which is why isInitialized() also tests VN.
        INITIALIZED = initialized;
    }

    /**
     * Returns the language type of the
     * current beliefs XML document.
     *
     * @return LANG_TYPE
     */
    public static LanguageType getLangType()
    {
        return LANG_TYPE;
    }

    /**
     * Returns the beliefs file name, i.e. the value of FILENAME.
     *
     * @return the beliefs file name
     */
    public static String getFileName()
    {
        return FILENAME;
    }

    /**
     * Returns the beliefs file name without extension, i.e.
     * the value of FILENAME without the '.xml'.
     *
     * @return the beliefs file name, with no extension
     */
    public static String getFileNameWithoutExt()
    {
        // Needs FILENAME to be set by initialize() and to contain '.xml'. For example,
        // 'sdarm-beliefs-en.xml' gives 'sdarm-beliefs-en'.
        int    index = FILENAME.indexOf( ".xml" );
        return FILENAME.substring( 0, index );
    }

    /**
     * Returns the UTC value of the beliefs file last modified
     * date/time value.
     *
     * @return LAST_MODIFIED_MILLIS
     */
    public static long getLastModifiedMillis()
    {
        return LAST_MODIFIED_MILLIS;
    }

    /*************************************************************
     *       START: Get beliefs information methods
     ************************************************************/

    /**
     * Returns the table of contents entries.
     *
     * @return List of strings. Each String element is in the format
     *         type|num|title|page. The '|' is used as the
     *         delimiter in order to split the String to get the
     *         components.
     */
    public static List<String> getTOC()
    {
        final String METHOD =
                CLASSNAME + ".getChapters()";

        // Stays empty when nothing matches. If an exception occurs partway through, the entries
        // read so far are still returned.
        List<String> titles = new ArrayList<String>();

        try
        {
            VN.toElement( VTDNav.ROOT );

            String xpath = "/" + ROOT_ELEMENT_NAME + "/toc/entry";
            AutoPilot ap = new AutoPilot( VN );

            Logger.v( METHOD, "select elements" );
            ap.selectXPath( xpath );
            Logger.v( METHOD, "elements selected" );

            StringBuilder sb = new StringBuilder();

            // Each match leaves VN on an entry element. Its attributes are read before moving into
            // the title child, since they are not reachable from there.
            while( ap.evalXPath() != -1 )
            {
                sb.setLength( 0 );

                String type     = VN.toNormalizedString( VN.getAttrVal( "type" ) );
                String num      = VN.toNormalizedString( VN.getAttrVal( "num" ) );
                // The page attribute becomes the fourth field of the entry string.
                String page = VN.toNormalizedString( VN.getAttrVal( "page" ) );

                VN.toElement( VTDNav.FIRST_CHILD, "title" );
                String title = VN.toNormalizedString( VN.getText() );

                sb.append( type ).append( "|" )
                        .append( num ).append( "|" )
                        .append( title ).append( "|" )
                        .append( page );

                titles.add( sb.toString() );

                // Moves back up from title to the entry, so the next evalXPath continues from the
                // matched node.
                VN.toElement( VTDNav.PARENT );

            }   //end while evalXPath != -1
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Exception caught fetching hymnal titles: " + e.getMessage() );
        }

        return titles;
    }

    /**
     * Returns the beliefs introductory text.
     *
     * @return BeliefsIntro instance that contains
     *         the beliefs intro text and notes
     */
    public static BeliefsIntro getBeliefsIntro()
    {
        final String METHOD =
                CLASSNAME + ".getBeliefsIntro()";

        BeliefsIntro intro = new BeliefsIntro();

        try
        {
            //should be at the root XML already
            VN.toElement( VTDNav.ROOT );

            //title
            VN.toElement( VTDNav.FIRST_CHILD, "title" );
            intro.setTitle( VN.toNormalizedString2( VN.getText() ) );

            //title-display
            VN.toElement( VTDNav.ROOT );
            VN.toElement( VTDNav.FIRST_CHILD, "title-display" );
            intro.setTitleDisplay( VN.toNormalizedString2( VN.getText() ) );

            //copyright
            VN.toElement( VTDNav.ROOT );
            VN.toElement( VTDNav.FIRST_CHILD, "copyright" );
            intro.setCopyright( VN.toNormalizedString2( VN.getText() ) );

            //note
            VN.toElement( VTDNav.ROOT );
            VN.toElement( VTDNav.FIRST_CHILD, "note" );
            intro.setNote( VN.toNormalizedString2( VN.getText() ) );

            VN.toElement( VTDNav.ROOT );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Exception caught fetching beliefs intro: " + e.getMessage() );
        }

        Logger.d( METHOD, "beliefs intro: " + intro );

        return intro;
    }

    /**
     * Returns the text for a chapter.
     *
     * @param chapterNum the chapter number
     *
     * @return a List of Strings; each item in the list is the raw
     *         content of a child element of the
     *         sdarm-beliefs/chapter element.
     */
    public static List<String> getChapterText( int chapterNum )
    {
        final String METHOD =
                CLASSNAME + ".getChapterText()";

        List<String> paragraphs = new ArrayList<String>();

        try
        {
            VN.toElement( VTDNav.ROOT );

            // chapterNum is compared with the num attribute as text; for example, 3 gives
            // chapter[@num='3'].
            String  xpath = "/" + ROOT_ELEMENT_NAME + "/chapter[@num='" + chapterNum +"']" ;
            AutoPilot ap = new AutoPilot( VN );

            Logger.v( METHOD, "select elements" );
            ap.selectXPath( xpath );
            Logger.v( METHOD, "elements selected" );

            int index = ap.evalXPath();
            Logger.v( METHOD, "chapter index: " + index );

            // evalXPath returns -1 when no chapter matches. In that case a single '---' entry is
            // returned instead of an empty list.
            if( index >= 0 )
            {
                // Content starts at the chapter's first child element. Each sibling becomes one
                // list entry, without its own tags.
                VN.toElement( VTDNav.FIRST_CHILD );

                //get all the text now
                paragraphs.add( getRawXmlStr( false ) );

                //get the rest of the elements if available
                while( VN.toElement( VTDNav.NS ) )
                {
                    paragraphs.add( getRawXmlStr( false ) );
                }

                Logger.v( METHOD, "paragraph count: " + paragraphs.size() );
            }
            else
            {
                String msg = "Cannot find chapter: " + chapterNum;
                Logger.e( METHOD, msg );
                paragraphs.add( "---" );
            }

        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Exception caught fetching chapter text: " + e.getMessage() );
        }

        return paragraphs;
    }


    /**
     * Returns the text for the specified element.
     *
     * @param elementName the beliefs element name, e.g. 'preface',
     *                    'conclusion'
     *
     * @return List of strings; each item in the list is the raw
     *         content of a child element of the
     *         sdarm-beliefs/element XML element.
     */
    public static List<String> getElementText( String elementName )
    {
        final String METHOD =
                CLASSNAME + ".getElementText()";

        List<String> paragraphs = new ArrayList<String>();

        try
        {
            VN.toElement( VTDNav.ROOT );

            // elementName is joined into the XPath as given; for example, PREFACE gives
            // /sdarm-beliefs/preface. Only the first match is read.
            String xpath = "/" + ROOT_ELEMENT_NAME + "/" + elementName;
            AutoPilot ap = new AutoPilot( VN );

            Logger.v( METHOD, "select elements" );
            ap.selectXPath( xpath );
            Logger.v( METHOD, "element(s) selected" );

            int index = ap.evalXPath();
            Logger.v( METHOD, "element index: " + index );

            if( index < 0 )
            {
                Logger.e( METHOD, "Cannot find element: " + elementName );
                return paragraphs;
            }

            VN.toElement( VTDNav.FIRST_CHILD );

            //get all the text now
            paragraphs.add( getRawXmlStr( false ) );

            //get the rest of the elements if available
            while( VN.toElement( VTDNav.NS ) )
            {
                paragraphs.add( getRawXmlStr( false ) );
            }

            Logger.v( METHOD, "paragraph count: " + paragraphs.size() );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Exception caught fetching element text: " + e.getMessage() );
        }

        return paragraphs;
    }

    /*************************************************************
     *       END: Get beliefs information methods
     ************************************************************/

    /*************************************************************
     *       START: XML utility/helper methods
     ************************************************************/

    /**
     * Returns raw XML text for the current XML element in <b>VN</b>.
     *
     * @param includeElementTags True if you want the element tags also
     * @return The raw XML text of the element, i.e. what the XML doc
     *         has - tags, subtags, etc.
     * @throws Exception on beliefs XML error or VTD-XML error
     */
    private static String getRawXmlStr( boolean includeElementTags )
            throws Exception
    {
        final String METHOD =
                CLASSNAME + ".getRawXmlStr()";

        try
        {
            long fragment;
            if( includeElementTags )
            {
                // The element fragment includes the start and end tags; the content fragment holds
                // only what lies between them.
                fragment = VN.getElementFragment();
            }
            else
            {
                fragment = VN.getContentFragment();
            }

            // lower 32 bits hold the offset, upper 32 bits the length
            int offset = (int) fragment;
            // The (int) cast keeps the low 32 bits, and the shift brings the high 32 bits down.
            // For example, fragment 0x0000001400000064 gives offset 100 and length 20.
            int len = (int) (fragment >> 32);
            return VN.toRawString( offset, len );
        }
        catch( Exception e )
        {
            String s = "Exception caught: " + e.getMessage();
            Logger.e( METHOD, s );
            // The exception is rethrown with only its message, so the callers' catch blocks end
            // the whole read.
            throw new Exception( s );
        }
    }

    /**
     * Returns the XML file name based on the current language type
     * (LANG_TYPE).
     *
     * @return the beliefs XML file name
     */
    public static String createBeliefsFileName()
    {
        final String METHOD =
                CLASSNAME + ".createBeliefsFileName()";

        Logger.v( METHOD, "lang type: " + LANG_TYPE );

        // Requires LANG_TYPE to be set. For abbr2 'en' this gives 'sdarm-beliefs-en.xml', the form
        // that getLangFromFileName() parses.
        return FILENAME_PREFIX + "-" +
                LANG_TYPE.abbr2() + ".xml";
    }

    /**
     * Returns the beliefs XML file name based on the given language type.
     *
     * @param langType the beliefs language type
     *
     * @return the beliefs XML file name
     */
    public static String createBeliefsFileName( LanguageType langType )
    {
        final String METHOD =
                CLASSNAME + ".createBeliefsFileName()";

        Logger.v( METHOD, "lang type: " + langType );

        return FILENAME_PREFIX + "-" +
                langType.abbr2() + ".xml";
    }

    /**
     * Returns true if we need to download the file.
     *
     * @param beliefsFileName the beliefs file name
     * @return true if download is needed, false otherwise
     */
    public static boolean downloadFile( String beliefsFileName )
    {
        final String METHOD =
                CLASSNAME + ".downloadFile()";

        Logger.v( METHOD, "check if file exists: " + beliefsFileName );

        // Defaults to true, so a blank name or a failed check also reports that a download is
        // needed.
        boolean needToDownload = true;

        if( StringUtils.isBlank( beliefsFileName ) )
        {
            Logger.e( METHOD, "beliefs file name is blank" );
        }
        else
        {
            try
            {
                String filePath = Globals.BELIEFS_DIR + beliefsFileName;

                File f = new File( filePath );
                Logger.d( METHOD, filePath + " exists: " + f.exists() );

                // Only existence is checked here; whether the content is valid is decided by
                // initialize().
                if( f.exists() )
                {
                    needToDownload = false;
                }
            }
            catch( Exception e )
            {
                Logger.e( METHOD, "Exception initializing [" + beliefsFileName +
                        "]: " + e.toString() );
            }
        }

        return needToDownload;
    }

    /**
     * Returns the respective language from the filename
     * of the current beliefs file.
     * <p>
     * Example the english beliefs file would be:
     * sdarm-beliefs-en.xml.
     * </p>
     *
     * @return The beliefs file language code.
     */
    private static String getLangFromFileName()
    {
        final String METHOD =
                CLASSNAME + ".getLangFromFileName()";

        String lang;

        try
        {
            // 'sdarm-beliefs-' is 14 characters long, so 14..16 is the two-letter code:
            // 'sdarm-beliefs-en.xml' gives 'en'. A null or shorter FILENAME gives ''.
            lang = FILENAME.substring( 14, 16 );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Error extracting language from [" + FILENAME +
                    "]: " + e );
            lang = "";
        }

        return lang;
    }

    /**
     * Sets the LANG_TYPE variable to the user's saved language
     * preference value, if that preference is not blank.
     *
     * @return true if the LANG_TYPE was set from a non-blank preference.
     */
    private static boolean initLangType()
    {
        final String METHOD =
                CLASSNAME + ".initLangType()";

        try
        {
            String langPref = PreferencesUtil.getString(
                    PreferenceType.BeliefsLanguage.toString() );

            Logger.d( METHOD, "beliefs lang pref: " + langPref );

            // A blank preference returns false and leaves LANG_TYPE unchanged.
            if( StringUtils.isNotBlank( langPref ) )
            {
                LANG_TYPE = LanguageType.fromAbbr2( langPref );

                return true;
            }
            else
            {
                Logger.w( METHOD, "Beliefs language preference has not been set." );
            }
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "Error retrieving the beliefs language pref: " + e );
        }

        return false;
    }


    /**
     * Returns the String value at the current VTD-XML index.
     *
     * @return The String value at the current VTD-XML index or
     *         an empty string on error.
     */
    private static String getCurrentVTDNavValue()
    {
        final String METHOD =
                CLASSNAME + ".getCurrentVTDNavValue()";

        String val;

        try
        {
            // Returns '' instead of throwing, so callers can use the value directly.
            val = VN.toNormalizedString2( VN.getCurrentIndex() );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "VTD-XML exception: " + e.getMessage() );
            val = "";
        }

        return val;
    }

    /**
     * Logs the current index and String value at that index.
     *
     * @param msg the message to log before the debug data
     */
    private static void logCurrentIndexInfo( String msg )
    {
        final String METHOD =
                CLASSNAME + ".logCurrentIndexInfo()";

        try
        {
            Logger.d( METHOD, msg + ": " + VN.toNormalizedString2( VN.getCurrentIndex() ) +
                    " @ index " + VN.getCurrentIndex() );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "VTD-XML exception: " + e.getMessage() );
        }
    }

    /**
     * Logs the given index and String value at the given index.
     *
     * @param index   the VTD-XML index to test
     * @param msg     the message to log before the debug data
     */
    private static void logCurrentIndexInfo( int index, String msg )
    {
        final String METHOD =
                CLASSNAME + ".logCurrentIndexInfo()";

        try
        {
            Logger.d( METHOD, msg + ": " + VN.toNormalizedString2( index ) +
                    " @ index " + index );
        }
        catch( Exception e )
        {
            Logger.e( METHOD, "VTD-XML exception: " + e.getMessage() );
        }
    }

    /*************************************************************
     *         END: XML utility/helper methods
     ************************************************************/

    /** the class name for logging */
    private static final String CLASSNAME = BeliefsXmlUtil.class.getSimpleName();
}
