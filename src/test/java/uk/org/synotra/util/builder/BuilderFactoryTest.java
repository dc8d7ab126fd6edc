/*
 * Checks that format builders from BuilderFactory apply String.format-style patterns. A Builder
 * passed as an argument is built again inside the outer text on every build call, so later changes
 * to the inner builder's format or locale show up in the outer result.
 */
package uk.org.synotra.util.builder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BuilderFactoryTest {

    @Test
    public void formatBuilderFormatsArguments() {
        // "%s=%d" with "x" and 5 gives "x=5".
        assertEquals("x=5", BuilderFactory.createFormatBuilder("%s=%d", "x", 5).build());
    }

    @Test
    public void nestedBuilderIsBuiltIntoOuter() {
        Builder<String> inner = BuilderFactory.createFormatBuilder("in%s", "A");
        assertEquals("[inA]", BuilderFactory.createFormatBuilder("[%s]", inner).build());
    }

    @Test
    public void setFormatAfterBuildTakesEffect() {
        FormatBuilder inner = new FormatBuilder("in%s", "A");
        Builder<String> outer = BuilderFactory.createFormatBuilder("[%s]", inner);
        assertEquals("[inA]", outer.build());
        // The outer builder keeps the inner builder, not the text it produced, so the second build
        // picks up the new "IN%s" format.
        inner.setFormat("IN%s");
        assertEquals("[INA]", outer.build());

        FormatBuilder number = new FormatBuilder("%,d", 1234);
        number.setLocale(java.util.Locale.UK);
        Builder<String> wrapped = BuilderFactory.createFormatBuilder("[%s]", number);
        assertEquals("[1,234]", wrapped.build());
        // The %, grouping separator follows the inner builder's locale: 1234 becomes "1,234" for
        // the UK and "1.234" for Germany.
        number.setLocale(java.util.Locale.GERMANY);
        assertEquals("[1.234]", wrapped.build());
    }
}
