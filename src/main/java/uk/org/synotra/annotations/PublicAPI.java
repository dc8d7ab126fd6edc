package uk.org.synotra.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a package as part of the public API of the library.
 */
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.PACKAGE )
public @interface PublicAPI
{
}
