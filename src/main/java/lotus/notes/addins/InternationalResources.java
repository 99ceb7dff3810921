package lotus.notes.addins;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * The InternationalResources class loads the locale-specific resource file and provides an interface for getting the locale-specific strings.
 * The getString methods are overloaded to clarify the arguments for text substitution that occurs in the formatted String.
 */
public class InternationalResources {
	/**
	 * Fixed at construction. Every lookup uses the locale chosen then.
	 */
	private PropertyResourceBundle resource;
	
	/**
	 * Constructor initializes resource reference to the locale
	 * @param resourceFile file name of the properties file
	 */	 
    public InternationalResources(String resourceFile) {
        Locale locale=null;
        
        // Build the locale from the user.language and user.region system properties
        try {
            // The locale comes from user.language, plus user.region when that is set. If
            // user.language is null, the Locale constructor throws NullPointerException and the
            // English fallback below is used.
            if( System.getProperty("user.region") == null ) 
                locale = new Locale(System.getProperty("user.language"), "");
            else
                locale = new Locale(System.getProperty("user.language"), System.getProperty("user.region"));
        } catch( Exception e ) {
            // unable to determine the default system Locale, so use English
            System.err.println("JVM unable to obtain system locale. Defaulting to English."); 
            locale = new Locale("en", "US");
        }
        // getBundle throws MissingResourceException when no bundle is found. The cast throws
        // ClassCastException if the bundle found is class-based rather than a properties file.
        resource = (PropertyResourceBundle) ResourceBundle.getBundle(resourceFile, locale);
    }
        
	/**
	 * Returns a locale-specific string
	 * @param key  String specifying the resource key to retrieve
	 * @return a locale-specific string
	 * @throws NullPointerException if key parameter is null
	 */
    public String getString(String key) throws NullPointerException{
        if( key == null ) throw new NullPointerException();
        // A key absent from the bundle throws MissingResourceException.
        return resource.getString(key);
	}
    
	/**
	 * Returns a formatted locale-specific string for key with any number of placeholders.
	 * The returned string is formatted by replacing any {n} string in the string value with the value found in inserttext.
	 * The value of 'n' denotes the order in which the items should appear,
	 *     for example {0} will be found first, {1} will be found 2nd, {2} would be 3rd, and so on... 
	 * @param key a String specifying the resource key to retrieve
	 * @param inserttext a String containing a variable amount of text to substitute for key value
	 * @return a formatted locale-specific string
	 * @throws NullPointerException if an insert text parameter is null
	 */
	public String getFormattedString(String key, Object inserttext) throws NullPointerException {
		// Null inserts are rejected up front, even though MessageFormat itself would print them as
		// "null".
		if( inserttext == null ) throw new NullPointerException();
		return getFormattedString( key, new Object[] {inserttext} );
	}
	public String getFormattedString(String key, Object inserttext_arg1, Object inserttext_arg2) throws NullPointerException {
	        if( inserttext_arg1 == null || inserttext_arg2 == null ) throw new NullPointerException();
		return getFormattedString(key, new Object[] {inserttext_arg1, inserttext_arg2} );
	}
	public String getFormattedString(String key, Object inserttext_arg1, Object inserttext_arg2, Object inserttext_arg3) throws NullPointerException {
	        if( inserttext_arg1 == null || inserttext_arg2 == null || inserttext_arg3 == null ) throw new NullPointerException();
		return getFormattedString(key, new Object[] {inserttext_arg1, inserttext_arg2, inserttext_arg3} );
	}
	public String getFormattedString(String key, Object inserttext_arg1, Object inserttext_arg2, Object inserttext_arg3, Object inserttext_arg4) throws NullPointerException {
	        if ( inserttext_arg1==null || inserttext_arg2==null || inserttext_arg3==null || inserttext_arg4==null ) throw new NullPointerException();
		return getFormattedString(key, new Object[] {inserttext_arg1, inserttext_arg2, inserttext_arg3, inserttext_arg4} );
	}
	/*
	 * This is the core of the formatter.  
	 * @param key  String specifying the resource value to retrieve
	 * @param inserttext an Object containing a variable amount of Objects to substitute for 'key' value
	 * @return a formatted locale-specific string
	 * @throws NullPointerException if insertArray parameter is null
	 */
	public String getFormattedString(String key, Object[] insertArray) throws NullPointerException{
		if( insertArray == null ) throw new NullPointerException();

		// MessageFormat(String) formats numbers and dates in the JVM default locale, not the
		// bundle's locale. Single quotes in the resource text are quote characters, so a literal
		// apostrophe must be doubled. For example, "{0} isn''t running" with "Router" gives
		// "Router isn't running".
		MessageFormat mf = new MessageFormat(resource.getString(key));
		return mf.format(insertArray);
	}
}
