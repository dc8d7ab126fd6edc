package uk.org.synotra.annotations;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares which annotations a method provides for, such as the lock accessor serving {@link ReadLock}
 * methods.
 */
@Documented
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.METHOD )
public @interface Contract
{

    /**
     * The annotation types the marked method provides for, such as ReadLock for a read-lock
     * accessor.
     */
    Class<? extends Annotation>[] value();

}
