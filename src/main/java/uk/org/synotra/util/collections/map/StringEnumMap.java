package uk.org.synotra.util.collections.map;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.concurrent.NotThreadSafe;

import uk.org.synotra.util.string.StringUtils;

/**
 * An {@link java.util.EnumMap} that also accepts {@link java.lang.String} keys.
 * <p>
 * If {@link #isConvertStringKeys()} is true then a {@link java.lang.String} key is first converted with
 * {@link StringUtils#getEnumValue(String)} before it is looked up.
 * <p>
 * If false, the string value must match the {@code Enum}'s name.
 *
 * @param <T> Key
 * @param <V> Values
 */
@NotThreadSafe
public class StringEnumMap<T extends Enum<T>, V>
        extends EnumMap<T, V>
{
    private static final long serialVersionUID = 526217537704874685L;

    private final T validKeys;
    private final boolean convertStringKeys;

    public StringEnumMap( T validKeys )
    {
        this( validKeys, false );
    }

    public StringEnumMap( T validKeys, Map<T, V> map )
    {
        this( validKeys, map, false );
    }

    @SuppressWarnings("unchecked")
    public StringEnumMap( T validKeys, boolean convertStringKeys )
    {
        // EnumMap needs the enum class, which is taken from the sample constant validKeys. That
        // constant only fixes the type and gets no special treatment.
        super( validKeys.getDeclaringClass() );
        this.validKeys = validKeys;
        this.convertStringKeys = convertStringKeys;
    }

    public StringEnumMap( T validKeys, Map<T, V> map, boolean convertStringKeys )
    {
        this( validKeys, convertStringKeys );
        putAll( map );
    }

    /**
     * Returns true if {@link java.lang.String} keys are converted with {@link StringUtils#getEnumValue(String)} before being looked up
     *
     * @return true if {@link java.lang.String} keys are converted
     */
    public final boolean isConvertStringKeys()
    {
        return convertStringKeys;
    }

    /**
     * Converts a {@link java.lang.String} to an {@code T}
     *
     * @param key Enum value to parse
     *
     * @return {@code T}
     *
     * @throws java.lang.IllegalArgumentException if key is not valid. See {@link #isConvertStringKeys()}
     */
    @SuppressWarnings("unchecked")
    protected final T getKey( String key )
    {
        if( convertStringKeys )
        {
            // With conversion on, the string passes through StringUtils.getEnumValue first, so
            // callers need not give the exact constant name.
            return Enum.valueOf( validKeys.getDeclaringClass(), StringUtils.getEnumValue( key ) );
        }
        // Without conversion the string must equal a constant name exactly. Otherwise Enum.valueOf
        // throws IllegalArgumentException, and it throws NullPointerException for null.
        return Enum.valueOf( validKeys.getDeclaringClass(), key );
    }

    @Override
    @SuppressWarnings("unchecked")
    public V get( Object key )
    {
        // A String key is turned into its enum constant first. Any other key, including null, goes
        // to EnumMap unchanged.
        if( key instanceof String )
        {
            return super.get( getKey( key.toString() ) );
        }
        return super.get( key );
    }

    /**
     * A name matching no constant throws in getKey before anything is stored.
     */
    public V put( String key, V value )
    {
        return put( getKey( key ), value );
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean containsKey( Object key )
    {
        // A String naming no constant throws from getKey instead of returning false.
        if( key instanceof String )
        {
            return super.containsKey( getKey( key.toString() ) );
        }
        return super.containsKey( key );

    }

    @Override
    @SuppressWarnings("unchecked")
    public V remove( Object key )
    {
        if( key instanceof String )
        {
            return super.remove( getKey( key.toString() ) );
        }
        return super.remove( key );
    }

}
