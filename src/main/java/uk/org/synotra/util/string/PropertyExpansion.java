package uk.org.synotra.util.string;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.prefs.Preferences;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.jcip.annotations.ThreadSafe;

/**
 * PropertyExpansion provides support to expand <code>${key}</code> within Strings. Preferences
 * and system properties are supported, plus datamaps etc.
 */
@ThreadSafe
public class PropertyExpansion
{

    /**
     * Group 2 is the key inside ${...}, with no '}' allowed in it, so "${a}${b}" yields two keys.
     */
    private static Pattern PATTERN = Pattern.compile( "(\\$\\{([^\\}]*?)\\})" );

    private PropertyExpansion()
    {
    }

    /**
     * Expand a string against a Map
     *
     * @param source String to expand.
     * @param map    Any map of keys to values.
     * @return expanded string.
     */
    public static String expandMap( String source, Map<?, ?> map )
    {
        StringBuffer sb = new StringBuffer();
        final Matcher match = PATTERN.matcher( source );
        while( match.find() ) {
            String name = match.group( 2 );
            // String.valueOf() turns a missing key into the text "null", and quoteReplacement()
            // keeps '$' and '\' in values literal.
            match.appendReplacement( sb, Matcher.quoteReplacement( String.valueOf( map.get( name ) ) ) );
        }
        match.appendTail( sb );

        return sb.toString();
    }

    /**
     * Only LinkedHashMap and ConcurrentHashMap keep their type; any other map, TreeMap included,
     * becomes a HashMap, and LinkedHashMap keeps its order.
     */
    private static <K, V> Map<K, String> newMap( Map<K, V> map )
    {
        // Create new map of the same type as source
        if( map instanceof LinkedHashMap ) {
            return new LinkedHashMap<>();
        }
        else if( map instanceof ConcurrentHashMap ) {
            return new ConcurrentHashMap<>();
        }
        else {
            return new HashMap<>();
        }
    }

    /**
     * Expand a map against a Map.
     * <p>
     * This implementation takes care to keep the source map's type, so if the source is a
     * ConcurrentHashMap, the result will also be a ConcurrentHashMap.
     * </p>
     * <p>
     * Keys are kept the same and only the values are expanded.
     * </p>
     * <p>
     * The values are retrieved via toString(), so make sure they can be converted correctly.
     * </p>
     *
     * @param source The source map to expand
     * @param map    The map to resolve expansion against. Can be null
     * @return The expanded Map based off of the source map
     */
    public static <K, V> Map<K, String> expandMap( Map<K, V> source, Map<?, ?> map )
    {
        Map<K, String> newMap = newMap( source );
        if( map == null ) {
            // Actually this means we just convert the source to string values
            for( Map.Entry<K, V> entry : source.entrySet() ) {
                // A null value throws here, and in the branch below; with a ConcurrentHashMap
                // result it would fail on null anyway.
                newMap.put( entry.getKey(), entry.getValue().toString() );
            }
        }
        else {
            for( Map.Entry<K, V> entry : source.entrySet() ) {
                newMap.put( entry.getKey(), expandMap( entry.getValue().toString(), map ) );
            }
        }
        return newMap;
    }

    /**
     * Expand a string against System Properties
     *
     * @param source String to expand.
     * @return expanded string.
     */
    public static String expandSystemProperties( String source )
    {
        return expandMap( source, System.getProperties() );
    }

    /**
     * Expand a map{@literal <}K, String{@literal >} against System Properties.
     * <p>
     * See {@link #expandMap(java.util.Map, java.util.Map) } for more details.
     * </p>
     *
     * @param source The source map to expand
     * @return a map with keys populated, and values the expanded source string
     */
    public static <K, V> Map<K, String> expandSystemProperties( Map<K, V> source )
    {
        return expandMap( source, System.getProperties() );
    }

    /**
     * Expand a string against a Preferences node
     *
     * @param source String to expand.
     * @param preferences Preferences to resolve the key
     * @return expanded string.
     */
    public static String expandPreferences( String source, Preferences preferences )
    {
        StringBuffer sb = new StringBuffer();
        final Matcher match = PATTERN.matcher( source );
        while( match.find() ) {
            String name = match.group( 2 );
            // A key missing from the node becomes "??key??" so that it shows in the output instead
            // of vanishing.
            match.appendReplacement( sb, Matcher.quoteReplacement( preferences.get( name, "??" + name + "??" ) ) );
        }
        match.appendTail( sb );

        return sb.toString();
    }

    /**
     * Expand a map{@literal <}K, String{@literal >}  against a Preferences node.
     * <p>
     * See {@link #expandMap(java.util.Map, java.util.Map) } for more details.
     * </p>
     *
     * @param source The source map to expand
     * @param preferences Preferences node to resolve the value
     * @return a map with keys populated, and values the expanded source string
     */
    public static <K, V> Map<K, String> expandPreferences( Map<K, V> source, Preferences preferences )
    {
        Map<K, String> newMap = newMap( source );
        for( Map.Entry<K, V> entry : source.entrySet() ) {
            // String.valueOf() turns a null value into "null" before it is expanded, unlike
            // expandMap(), which throws.
            newMap.put( entry.getKey(), expandPreferences( String.valueOf( entry.getValue() ), preferences ) );
        }
        return newMap;
    }
}
