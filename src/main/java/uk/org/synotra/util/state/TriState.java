package uk.org.synotra.util.state;

/**
 * A boolean that may also be left to a default.
 */
public enum TriState
{

    TRUE,
    FALSE,
    DEFAULT;

    /**
     * @return true only for {@link #TRUE}
     */
    public boolean booleanValue()
    {
        // DEFAULT gives false here. Use the fallback overload to resolve it.
        return this == TRUE;
    }

    /**
     * @param fallback the state that {@link #DEFAULT} stands for
     * <p>
     * @return the boolean value, {@link #DEFAULT} taking that of {@code fallback}
     */
    public boolean booleanValue( TriState fallback )
    {
        // fallback must not be null. A fallback of DEFAULT resolves to false.
        return this == DEFAULT ? fallback.booleanValue() : booleanValue();
    }

    public static TriState valueOf( boolean value )
    {
        return value ? TRUE : FALSE;
    }

}
