package uk.org.synotra.test;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * The JUnit 4 runner named by the project's tests.
 */
public class SynotraClassRunner
    extends BlockJUnit4ClassRunner
{

    /**
     * Only passes the class on, so tests run exactly as under BlockJUnit4ClassRunner.
     */
    public SynotraClassRunner( Class<?> klass )
        throws InitializationError
    {
        super( klass );
    }

}
