/*
 * Checks that round() of a half-way number prints correctly in five notations and simplifies to
 * the expected integer. Each test builds a round node around one numeric literal and compares the
 * output of every printer. It then replaces the tree with its simplified form and compares all
 * five printers again. testPrint does each comparison, and a failure message carries the round.txt
 * position of the expected text.
 */
package uk.org.synotra.math.function;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.BasicFunctionBuilder;
import uk.org.synotra.math.builder.NumberBuilder;
import uk.org.synotra.math.model.MathOp;
import uk.org.synotra.math.simplifier.SimplifyArithmeticVisitor;
import uk.org.synotra.math.writer.AlgebraPrintVisitor;
import uk.org.synotra.math.writer.InfixPrintVisitor;
import uk.org.synotra.math.writer.LispPrintVisitor;
import uk.org.synotra.math.writer.PostfixPrintVisitor;
import uk.org.synotra.math.writer.PrefixPrintVisitor;
import uk.org.synotra.test.SynotraClassRunner;

@RunWith(SynotraClassRunner.class)
public class RoundTest
    extends LogSupport
{

    /**
     * Log line format: round.txt position, printer name, then the untrimmed printer output.
     */
    private static final String LOG_INFO = "%d: %s %s";
    /**
     * Assertion message naming the printer and the round.txt position, so a failure can be matched
     * to its expected entry.
     */
    private static final String ERROR_FORMAT = "%s round.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";
    private static final String SIMPLIFYING = "simplifying";

    /**
     * Logs and then asserts, so the actual output is recorded even when the comparison fails.
     */
    private void testPrint( final String visitor,
                            final int line,
                            final String expected,
                            final String result )
        throws Exception
    {
        getLog().info( LOG_INFO, line, visitor, result );
        // Only the result is trimmed, so leading or trailing whitespace from a printer never fails
        // the check, but inner spacing such as "( round 10.5 )" must match exactly.
        Assert.assertEquals( String.format( ERROR_FORMAT, visitor, line ), expected, result.trim() );
    }

    @Test
    public void test1()
        throws Exception
    {
        MathOp mathOp;

        try {
            getLog().info( LOG_TEST, 2, "round 10.5" );
            // The literal is passed as a string, and build() turns the builder into the MathOp
            // tree used by every printer below.
            mathOp = BasicFunctionBuilder.round( NumberBuilder.create( "10.5" ) ).build();

            testPrint( INFIXPRINTVISITOR, 6, "round( 10.5 )", InfixPrintVisitor.toString( mathOp ) );
            testPrint( ALGEBRAPRINTVISITOR, 7, "round( 10.5 )", AlgebraPrintVisitor.toString( mathOp ) );
            testPrint( POSTFIXPRINTVISITOR, 8, "10.5 round", PostfixPrintVisitor.toString( mathOp ) );
            testPrint( PREFIXPRINTVISITOR, 9, "round 10.5", PrefixPrintVisitor.toString( mathOp ) );
            testPrint( LISPPRINTVISITOR, 10, "( round 10.5 )", LispPrintVisitor.toString( mathOp ) );

            getLog().info( SIMPLIFYING );
            // The returned tree replaces mathOp, so every check after this one sees only the
            // simplified form.
            mathOp = SimplifyArithmeticVisitor.simplifyMathOp( mathOp );

            // All five printers give the bare number, so simplifying removed the round node; 10.5
            // becomes 10, not 11.
            testPrint( INFIXPRINTVISITOR, 12, "10", InfixPrintVisitor.toString( mathOp ) );
            testPrint( ALGEBRAPRINTVISITOR, 13, "10", AlgebraPrintVisitor.toString( mathOp ) );
            testPrint( POSTFIXPRINTVISITOR, 14, "10", PostfixPrintVisitor.toString( mathOp ) );
            testPrint( PREFIXPRINTVISITOR, 15, "10", PrefixPrintVisitor.toString( mathOp ) );
            testPrint( LISPPRINTVISITOR, 16, "10", LispPrintVisitor.toString( mathOp ) );
        }
        catch( AssertionError e ) {
            // Only AssertionError is caught: its message is logged and it is rethrown so the test
            // still fails, while other exceptions pass through unlogged.
            getLog().error( e.getMessage() );
            throw e;
        }
    }

    @Test
    public void test2()
        throws Exception
    {
        MathOp mathOp;

        try {
            getLog().info( LOG_TEST, 19, "round -10.5" );
            mathOp = BasicFunctionBuilder.round( NumberBuilder.create( "-10.5" ) ).build();

            testPrint( INFIXPRINTVISITOR, 23, "round( -10.5 )", InfixPrintVisitor.toString( mathOp ) );
            testPrint( ALGEBRAPRINTVISITOR, 24, "round( -10.5 )", AlgebraPrintVisitor.toString( mathOp ) );
            testPrint( POSTFIXPRINTVISITOR, 25, "-10.5 round", PostfixPrintVisitor.toString( mathOp ) );
            testPrint( PREFIXPRINTVISITOR, 26, "round -10.5", PrefixPrintVisitor.toString( mathOp ) );
            testPrint( LISPPRINTVISITOR, 27, "( round -10.5 )", LispPrintVisitor.toString( mathOp ) );

            getLog().info( SIMPLIFYING );
            mathOp = SimplifyArithmeticVisitor.simplifyMathOp( mathOp );

            // Here -10.5 becomes -10, and test1 turns 10.5 into 10, so a tie is neither rounded
            // away from zero nor always toward the same infinity.
            testPrint( INFIXPRINTVISITOR, 29, "-10", InfixPrintVisitor.toString( mathOp ) );
            testPrint( ALGEBRAPRINTVISITOR, 30, "-10", AlgebraPrintVisitor.toString( mathOp ) );
            testPrint( POSTFIXPRINTVISITOR, 31, "-10", PostfixPrintVisitor.toString( mathOp ) );
            testPrint( PREFIXPRINTVISITOR, 32, "-10", PrefixPrintVisitor.toString( mathOp ) );
            testPrint( LISPPRINTVISITOR, 33, "-10", LispPrintVisitor.toString( mathOp ) );
        }
        catch( AssertionError e ) {
            getLog().error( e.getMessage() );
            throw e;
        }
    }
}
