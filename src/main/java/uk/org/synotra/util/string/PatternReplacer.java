/*
 * Rewrites every match of one compiled regex in a char sequence, by default @@key@@ markers. The
 * new text is looked up in a values map or produced by a custom Replacer. Every public replace
 * variant ends in replace(CharSequence), which builds a new StringBuffer with appendReplacement
 * and appendTail; the String, StringBuilder and Map variants then convert that buffer. Overloads
 * that take a values map first store it in the instance, so later calls made without a map reuse
 * it.
 */
package uk.org.synotra.util.string;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class PatternReplacer
{

    public static final String DEFAULT_PATTERN = "(@@(.*?)@@)";

    public interface Replacer
    {

        /**
         * The returned text goes to appendReplacement unquoted, so an implementation must quote
         * any literal '$' or '\' itself.
         */
        public String lookupReplacement( Matcher matcher, Map<String, String> values );
    }
    private Pattern pattern;
    private Map<String, String> values;
    private Replacer customReplacer;

    public PatternReplacer()
    {
        this( DEFAULT_PATTERN, null );
    }

    public PatternReplacer( String pattern )
    {
        this( pattern, null );
    }

    public PatternReplacer( Replacer replacer )
    {
        this( DEFAULT_PATTERN, replacer );
    }

    public PatternReplacer( String pattern, Replacer replacer )
    {
        this.customReplacer = replacer;
        // Without a custom replacer the pattern needs at least two groups, because the key is read
        // from group 2.
        this.pattern = Pattern.compile( pattern );
    }

    public String replaceString( String string, Map<String, String> values )
    {
        setValues( values );
        return replaceString( string );
    }

    public String replaceString( String string )
    {
        return replace( string ).toString();
    }

    public StringBuffer replaceStringBuffer( StringBuffer sb, Map<String, String> values )
    {
        setValues( values );
        return replaceStringBuffer( sb );
    }

    public StringBuffer replaceStringBuffer( StringBuffer sb )
    {
        // The cast holds because replace always returns a new StringBuffer; the sb passed in is
        // not changed.
        return (StringBuffer) replace( sb );
    }

    public StringBuilder replaceStringBuilder( StringBuilder sb, Map<String, String> values )
    {
        setValues( values );
        return replaceStringBuilder( sb );
    }

    public StringBuilder replaceStringBuilder( StringBuilder sb )
    {
        return new StringBuilder( replace( sb ) );
    }

    public Map<String, String> replaceMap( Map<String, String> map, Map<String, String> values )
    {
        setValues( values );
        return replaceMap( map );
    }

    public Map<String, String> replaceMap( Map<String, String> map )
    {
        Map<String, String> newMap = new HashMap<>();
        for( Map.Entry<String, String> entry : map.entrySet() ) {
            // Keys are copied as they are and only the values are rewritten. The result is a
            // HashMap whatever map type was passed in.
            newMap.put( entry.getKey(), replace( entry.getValue() ).toString() );
        }
        return newMap;
    }

    public CharSequence replace( CharSequence seq, Map<String, String> values )
    {
        setValues( values );
        return replace( seq );
    }

    public CharSequence replace( CharSequence seq )
    {
        StringBuffer sb = new StringBuffer();

        Matcher mat = pattern.matcher( seq );
        while( mat.find() ) {
            // mat.group(0) is $0, i.e. whole match
            // mat.group(1) is group 1
            mat.appendReplacement( sb, replace( mat, values ) );
        }
        mat.appendTail( sb );

        return sb;
    }

    private String replace( Matcher matcher, Map<String, String> values )
    {
        String ret = "";

        if( getCustomReplacer() == null ) {
            String key = matcher.group( 2 );

            // A key missing from values leaves ret empty, so the marker is removed: with name=Bob,
            // "Hi @@name@@@@x@@" becomes "Hi Bob".
            if( values.containsKey( key ) ) {
                // Values are literal text, so '$' and '\' must not be treated as group references
                ret = Matcher.quoteReplacement( values.get( key ).toString() );
            }
        }
        else {
            ret = getCustomReplacer().lookupReplacement( matcher, values );
        }

        return ret;
    }

    public Pattern getPattern()
    {
        return pattern;
    }

    public Map<String, String> getValues()
    {
        return values;
    }

    public void setValues( Map<String, String> values )
    {
        this.values = values;
    }

    public Replacer getCustomReplacer()
    {
        return customReplacer;
    }
}
