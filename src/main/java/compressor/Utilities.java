/*
 * Converts between strings of '0' and '1' digits and integer types, and builds numbered error
 * messages. A static initializer locates a res directory beside the classpath root that holds this
 * class, whether that root is a directory or a jar, and loads errors.properties into BUNDLE once,
 * when the class is loaded. getConfigurableMessage reads that bundle, and the parse and get
 * methods call it to word their NumberFormatExceptions. getInt and getShort turn bytes into a
 * digit string with toBinaryString and read it back with a parse method.
 */
package compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.jar.JarFile;

/**
 * Deze klasse biedt utility-functies voor de omzetting tussen bits en getallen en laadt bij de initialisatie
 * de foutboodschappen uit het bestand errors.properties.
 *
 */
public abstract class Utilities 
{

	/**
	 * Together with the closing token, this frames a one-based placeholder such as {1} in a
	 * message pattern.
	 */
	private static final char CONFIGURABLE_MESSAGE_OPENING_TOKEN = '{';
	private static final char CONFIGURABLE_MESSAGE_CLOSING_TOKEN = '}';
	
	private static final String ERRORS_FILE_NAME = "errors.properties";
	
	/**
	 * Stays null when loading fails, because the catch blocks only print the exception.
	 */
	private static final ResourceBundle BUNDLE;
	
	static
	{
		// The protocol of this class's own URL shows whether the code runs from a directory or
		// from a jar, and the two layouts need different numbers of path levels removed.
		final URL classResource = Utilities.class.getResource("Utilities.class");
		final String protocol = classResource.getProtocol();
		
		final String classURL = classResource.toString();
		final String compressorPackageURL = classURL.substring(0, classURL.lastIndexOf('/'));
		
		String resDirectoryURL = null;
		if(protocol.equals("file"))
		{
			// For a directory, e.g. file:/p/bin/compressor/Utilities.class, the package URL is
			// file:/p/bin/compressor, these cuts give file:/p/bin and then file:/p, and res is
			// looked up at file:/p/res.
			final String srcDirectoryURL = compressorPackageURL.substring(0, compressorPackageURL.lastIndexOf('/'));
			final String rootDirectoryURL = srcDirectoryURL.substring(0, srcDirectoryURL.lastIndexOf('/'));
			resDirectoryURL = rootDirectoryURL + "/res";
		}
		else if(protocol.equals("jar"))
		{
			// Inside a jar, e.g. jar:file:/p/a.jar!/compressor/Utilities.class, one cut reaches
			// jar:file:/p/a.jar!, giving jar:file:/p/a.jar!/res. With any other protocol,
			// resDirectoryURL stays null, the URL constructor below fails and BUNDLE ends up null.
			final String rootDirectoryURL = compressorPackageURL.substring(0, compressorPackageURL.lastIndexOf('/'));
			resDirectoryURL = rootDirectoryURL + "/res";
		}
		
		PropertyResourceBundle tmpBundle = null;
		try
		{
			final URL resDirectory = new URL(resDirectoryURL);
			final URL errorsProperties = new URL(resDirectory + "/" + ERRORS_FILE_NAME);
			
			if(errorsProperties.getProtocol().equals("jar"))
			{
				final String errorsPropertiesURL = errorsProperties.toString();
				
				// The text between jar: and !/ is the jar file's own URL, which is opened as a
				// JarFile, and the text after !/ is the entry path, e.g. res/errors.properties.
				final JarFile jar = new JarFile(new File(new URL(errorsPropertiesURL.substring("jar:".length(), errorsPropertiesURL.indexOf("!/"))).toURI()));
				final String entryPath = errorsPropertiesURL.substring(errorsPropertiesURL.indexOf("!/") + 2);
				final InputStream stream = jar.getInputStream(jar.getEntry(entryPath));
				
				tmpBundle = new PropertyResourceBundle(stream);
				
				stream.close();
				jar.close();
			}
			else if(errorsProperties.getProtocol().equals("file"))
			{
				final InputStream stream = new FileInputStream(new File(errorsProperties.toURI()));
				tmpBundle = new PropertyResourceBundle(stream);
				stream.close();
			}
			else
			{
				tmpBundle = new PropertyResourceBundle(errorsProperties.openStream());
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch(URISyntaxException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		BUNDLE = tmpBundle;
		
	}
	
	private Utilities()
	{
		
	}
	
	/**
	 * Geef de configurable String met de fout mee weer, aan de hand van het meegegeven nummer.
	 * @param errorNumber Het nummer van de foutboodschap.
	 * @param info De informatie die in de boodschap weergegeven moet worden.
	 * @return De foutboodschap.
	 */
	public static String getConfigurableMessage(final int errorNumber, final String[] info)
	{
		// The bundle key is the decimal error number, e.g. error 1 looks up key "1". A missing key
		// makes getString throw MissingResourceException.
		String pattern = BUNDLE.getString(Integer.toString(errorNumber));
		
		if(info == null)
		{
			return pattern;
		}
		
		for(int i = 0; i < info.length; i++)
		{
			// Entry i fills placeholder {i+1}. For error 1 with {"byte", "9", "8"}, {1} becomes
			// byte, {2} becomes 9 and {3} becomes 8. Placeholders without an entry stay in the
			// text.
			pattern = pattern.replace(CONFIGURABLE_MESSAGE_OPENING_TOKEN + Integer.toString(i + 1) + CONFIGURABLE_MESSAGE_CLOSING_TOKEN, info[i]);
		}
		
		return pattern;
	}

	/**
	 * Tests the bits from least significant upward and prepends each digit, so the result always
	 * has 8 digits, most significant first. OR-ing the mask leaves b unchanged only when that bit
	 * is set. In the last round the mask is -128, which tests the sign bit, e.g. (byte)-1 gives
	 * 11111111.
	 */
	public static final String toBinaryString(final byte b)
	{
		String ret = "";
		
		byte mask = 1;
		
		for(int i = 0; i < 8; i++)
		{
			if((b | mask) == b)
			{
				ret = "1" + ret;
			}
			else
			{
				ret = "0" + ret;
			}
			
			mask <<= 1;
		}
		
		return ret;
	}
	
	/**
	 * Same scheme over 16 bits, e.g. 'A' (65) gives 0000000001000001.
	 */
	public static final String toBinaryString(final char c)
	{
		String ret = "";
		
		char mask = 1;
		
		for(int i = 0; i < 16; i++)
		{
			if((c | mask) == c)
			{
				ret = "1" + ret;
			}
			else
			{
				ret = "0" + ret;
			}
			
			mask <<= 1;
		}
		
		return ret;
	}
	
	/**
	 * Reads the digits most significant first and shifts before every digit except the first. An
	 * 8-digit string with a leading 1 turns negative, e.g. 11111111 gives -1, and an empty string
	 * gives 0. Error 1 reports the type, the length and the limit; error 2 reports the bad
	 * character and its zero-based index.
	 */
	public static final byte parseByte(final String s)
	{
		if(s.length() > 8)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"byte", Integer.toString(s.length()), Integer.toString(8)})));
		}
		
		byte ret = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			if(i > 0)
			{
				ret <<= 1;
			}
			
			final char b = s.charAt(i);
			if(b == '1')
			{
				ret |= 1;
			}
			else if(b != '0')
			{
				throw (new NumberFormatException(getConfigurableMessage(2, new String[]{Character.toString(b), Integer.toString(i)})));
			}
		}
		
		return ret;
	}
	
	/**
	 * Same as parseByte with a 16-digit limit; char is unsigned, so 16 ones give 65535.
	 */
	public static final char parseChar(final String s)
	{
		if(s.length() > 16)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"char", Integer.toString(s.length()), Integer.toString(16)})));
		}
		
		char ret = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			if(i > 0)
			{
				ret <<= 1;
			}
			
			final char b = s.charAt(i);
			if(b == '1')
			{
				ret |= 1;
			}
			else if(b != '0')
			{
				throw (new NumberFormatException(getConfigurableMessage(2, new String[]{Character.toString(b), Integer.toString(i)})));
			}
		}
		
		return ret;
	}
	
	public static final short parseShort(final String s)
	{
		if(s.length() > 16)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"short", Integer.toString(s.length()), Integer.toString(16)})));
		}
		
		short ret = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			if(i > 0)
			{
				ret <<= 1;
			}
			
			final char b = s.charAt(i);
			if(b == '1')
			{
				ret |= 1;
			}
			else if(b != '0')
			{
				throw (new NumberFormatException(getConfigurableMessage(2, new String[]{Character.toString(b), Integer.toString(i)})));
			}
		}
		
		return ret;
	}
	
	public static final int parseInt(final String s)
	{
		if(s.length() > 32)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"int", Integer.toString(s.length()), Integer.toString(32)})));
		}
		
		int ret = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			if(i > 0)
			{
				ret <<= 1;
			}
			
			final char b = s.charAt(i);
			if(b == '1')
			{
				ret |= 1;
			}
			else if(b != '0')
			{
				throw (new NumberFormatException(getConfigurableMessage(2, new String[]{Character.toString(b), Integer.toString(i)})));
			}
		}
		
		return ret;
	}
	
	/**
	 * Collects up to 8 digits in a short, so 11111111 gives 255 where parseByte gives -1.
	 */
	public static final short parseUnsignedByte(final String s)
	{
		if(s.length() > 8)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"byte", Integer.toString(s.length()), Integer.toString(8)})));
		}
		
		short ret = 0;
		
		for(int i = 0; i < s.length(); i++)
		{
			if(i > 0)
			{
				ret <<= 1;
			}
			
			final char b = s.charAt(i);
			if(b == '1')
			{
				ret |= 1;
			}
			else if(b != '0')
			{
				throw (new NumberFormatException(getConfigurableMessage(2, new String[]{Character.toString(b), Integer.toString(i)})));
			}
		}
		
		return ret;
	}
	
	/**
	 * Joins the 8-digit strings of the bytes in array order, so the first byte is the most
	 * significant, e.g. {0, 0, 1, 0} gives 256. At most 4 bytes are accepted, and an empty array
	 * gives 0.
	 */
	public static final int getInt(final byte[] bytes)
	{
		if(bytes.length * 8 > 32)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"int", Integer.toString(bytes.length * 8), Integer.toString(32)})));
		}
		
		String buffer = "";
		for(final byte b : bytes)
		{
			buffer += toBinaryString(b);
		}
		
		return parseInt(buffer);
	}
	
	/**
	 * Same as getInt with at most 2 bytes, e.g. {1, 0} gives 256.
	 */
	public static final short getShort(final byte[] bytes)
	{
		if(bytes.length * 8 > 16)
		{
			throw (new NumberFormatException(getConfigurableMessage(1, new String[]{"short", Integer.toString(bytes.length * 8), Integer.toString(16)})));
		}
		
		String buffer = "";
		for(final byte b : bytes)
		{
			buffer += toBinaryString(b);
		}
		
		return parseShort(buffer);
	}

}
