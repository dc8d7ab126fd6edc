/*
 * Shared harness for arithmetic visitor tests. runTest evaluates an expression tree once as built,
 * then again after each simplification pass, and checks it against the expected value each time.
 * Each evaluation logs the infix and RPN forms, then runs on a new visitor from the chosen Mode,
 * preloaded with constants A to E, and asserts the result.
 */
package uk.org.synotra.math.visitor;

import org.junit.Assert;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.MathematicsException;
import uk.org.synotra.math.builder.MathBuilder;
import uk.org.synotra.math.op.MathOp;
import uk.org.synotra.math.simplifier.SimplifyArithmeticVisitor;
import uk.org.synotra.math.visitor.print.ArabicPrintVisitor;
import uk.org.synotra.math.visitor.print.RPNPrintVisitor;
import uk.org.synotra.util.visitor.Visitor;

public abstract class AbstractArithmeticVisitorTest
        extends LogSupport
{

    /**
     * Cap on simplification passes in runTest; reaching it fails the test.
     */
    protected static final int MAX_ATTEMPTS = 20;

    public static final int CONST_A = 1;
    public static final int CONST_B = 5;
    public static final int CONST_C = 10;
    public static final double CONST_D = 0.5;
    public static final double CONST_E = 2.5;

    /**
     * Only BASIC overrides createVisitor; the default throws UnsupportedOperationException, so
     * create() on SYMBOLIC throws before any constant is bound.
     */
    protected enum Mode
    {

        BASIC {
                  @Override
                  public ArithmeticVisitor createVisitor()
                  {
                      return new BasicArithmeticVisitor();
                  }
              },
        SYMBOLIC;

        /**
         * Binds the five named constants, so a ConstantBuilder reference such as "B" resolves to 5
         * during evaluation.
         */
        public ArithmeticVisitor create()
        {
            ArithmeticVisitor visitor = createVisitor();
            visitor.put( "A", CONST_A );
            visitor.put( "B", CONST_B );
            visitor.put( "C", CONST_C );
            visitor.put( "D", CONST_D );
            visitor.put( "E", CONST_E );
            return visitor;
        }

        public ArithmeticVisitor createVisitor()
        {
            throw new UnsupportedOperationException();
        }
    }

    protected final void runTest( Mode mode,
                                  Object expected,
                                  MathBuilder builder )
            throws MathematicsException
    {
        runTest( mode,
                 expected,
                 builder.build() );
    }

    protected final void runTest( Mode mode,
                                  Object expected,
                                  MathOp<Visitor> op )
            throws MathematicsException
    {

        // Test the op before it's simplified
        runTestImpl( mode,
                     expected,
                     op );

        // Now test it after simplification

        SimplifyArithmeticVisitor simplify = new SimplifyArithmeticVisitor();

        // Each pass simplifies the previous pass's output, and every intermediate form must still
        // give the expected value.
        MathOp<Visitor> eq = op;
        int attempt = 0;
        do {
            attempt++;
            getLog().info( "Simplifying attempt %d",
                           attempt );

            eq = simplify.simplify( eq );

            runTestImpl( mode,
                         expected,
                         eq );

        } while( ( attempt < MAX_ATTEMPTS ) && simplify.isUpdated() );

        // The loop ends when a pass reports no change or when attempt reaches 20; this needs
        // attempt below 20, so an expression still changing after 19 passes fails.
        Assert.assertTrue( "Too many attempts to simplify",
                           attempt < MAX_ATTEMPTS );
    }

    protected final void runTestImpl( Mode mode,
                                      Object expected,
                                      MathOp<Visitor> op )
            throws MathematicsException
    {
        getLog().info( "  Arabic Print: %s",
                       ArabicPrintVisitor.toString( op ) );

        getLog().info( "     RPN Print: %s",
                       RPNPrintVisitor.toString( op ) );

        getLog().info( "  Execution mode: %s",
                       mode );

        Object result = op.accept( mode.create() );

        getLog().info( "        Result: %s",
                       result );

        Assert.assertNotNull( "No result",
                              result );
        // assertEquals uses equals, so boxed types must match: an int expected becomes an Integer
        // and will not equal a Double of the same value.
        Assert.assertEquals( expected,
                             result );
    }
}
