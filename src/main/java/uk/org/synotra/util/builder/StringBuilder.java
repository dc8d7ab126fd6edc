package uk.org.synotra.util.builder;

import uk.org.synotra.util.builder.impl.ContentBuilderWrapper;

/**
 * A {@link LastBuilder} for {@link String}.
 * <p>
 * @deprecated deprecated in favour of {@link FormatBuilder}
 */
@Deprecated
public class StringBuilder
    extends ContentBuilderWrapper<String>
{

    /**
     * Every constructor delegates to FormatBuilder; this class only forwards calls.
     */
    public StringBuilder() {
        super(new FormatBuilder());
    }

    public StringBuilder(String format) {
        super(new FormatBuilder(format));
    }

    public StringBuilder(String format, Object... args) {
        super(new FormatBuilder(format, args));
    }

}
