/*
 * Checks the ceil function node: each test wraps one fractional number with
 * BasicFunctionBuilder.ceil, renders it with the five print visitors, then simplifies it with
 * SimplifyArithmeticVisitor.simplifyMathOp and expects a single rounded number. testPrint logs
 * each rendering and asserts it against a fixed string after trimming.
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

/**
 * Test Cases for the Ceil function.
 *
 */
@RunWith(SynotraClassRunner.class)
public class CeilTest
    extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * Failure message joins the printer label with the ceil.txt entry number given as line.
     */
    private static final String ERROR_FORMAT = "%s ceil.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";
    private static final String SIMPLIFYING = "simplifying";

    /**
     * Logs the rendering, then asserts it. Only actual is trimmed, so expected strings must carry
     * no extra spaces.
     */
    private void testPrint( final String prefix, final int line, final String expected, final String actual )
        throws Exception
    {
        getLog().info( LOG_INFO, line, prefix, actual );
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, line ), expected, actual.trim() );

    }

    @Test
    public void test1()
        throws Exception
    {
        // AssertionError is logged and rethrown so the failure still reaches JUnit; any other
        // exception passes out unlogged.
        try
        {
            getLog().info( LOG_TEST, 2, "ceil 10.5" );
            // A value with a fraction, so rounding up is visible after simplification.
            MathOp e = BasicFunctionBuilder.ceil( NumberBuilder.create( "10.5" ) ).build();

            // The printers keep the literal as written, "10.5", in call form for infix and algebra
            // and as a bare name for postfix and prefix.
            testPrint( INFIXPRINTVISITOR, 6, "ceil( 10.5 )", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 7, "ceil( 10.5 )", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 8, "10.5 ceil", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 9, "ceil 10.5", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 10, "( ceil 10.5 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // ceil(10.5) = 11, printed in decimal form as "11.0" although the operand text had no
            // trailing zero.
            testPrint( INFIXPRINTVISITOR, 12, "11.0", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 13, "11.0", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 14, "11.0", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 15, "11.0", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 16, "11.0", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            // Rethrown after logging so the test is still marked failed.
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

    @Test
    public void test2()
        throws Exception
    {
        try
        {
            getLog().info( LOG_TEST, 19, "ceil -10.5" );
            // The negative case checks the direction of rounding, not just its size.
            MathOp e = BasicFunctionBuilder.ceil( NumberBuilder.create( "-10.5" ) ).build();
            testPrint( INFIXPRINTVISITOR, 23, "ceil( -10.5 )", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 24, "ceil( -10.5 )", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 25, "-10.5 ceil", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 26, "ceil -10.5", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 27, "( ceil -10.5 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // ceil(-10.5) = -10.0, because ceil rounds up toward positive infinity, not away from
            // zero; FloorTest expects -11.0 for the same input.
            testPrint( INFIXPRINTVISITOR, 29, "-10.0", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 30, "-10.0", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 31, "-10.0", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 32, "-10.0", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 33, "-10.0", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
