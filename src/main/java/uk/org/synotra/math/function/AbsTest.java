/*
 * Checks the abs function node: each test wraps one number leaf with BasicFunctionBuilder.abs,
 * renders it with the five print visitors, then simplifies it with
 * SimplifyArithmeticVisitor.simplifyMathOp and expects a single number leaf. testPrint logs each
 * rendering and asserts it against a fixed string after trimming the printer output.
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
 * Test Cases for the Abs function.
 *
 */
@RunWith(SynotraClassRunner.class)
public class AbsTest
    extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * Failure message joins the printer label with the abs.txt entry number given as line.
     */
    private static final String ERROR_FORMAT = "%s abs.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";
    private static final String SIMPLIFYING = "simplifying";

    /**
     * Logs the rendering, then asserts it against expected. Only actual is trimmed, so printer
     * whitespace at either end is ignored while expected must match exactly.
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
        // Only AssertionError is caught, logged as an error and rethrown, so JUnit still sees the
        // failure; other exceptions skip the log entry.
        try
        {
            getLog().info( LOG_TEST, 2, "abs" );
            // Positive operand: abs should return it unchanged.
            MathOp e = BasicFunctionBuilder.abs( NumberBuilder.create( "10" ) ).build();

            // Infix and algebra use call syntax with spaces inside the parentheses; postfix puts
            // the function name after its operand and prefix puts it before.
            testPrint( INFIXPRINTVISITOR, 6, "abs( 10 )", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 7, "abs( 10 )", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 8, "10 abs", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 9, "abs 10", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 10, "( abs 10 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // abs(10) = 10, and the result keeps the integer text "10" with no ".0", unlike the
            // ceil and floor results.
            testPrint( INFIXPRINTVISITOR, 12, "10", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 13, "10", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 14, "10", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 15, "10", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 16, "10", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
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
            getLog().info( LOG_TEST, 19, "abs" );
            // The negative literal is passed as the string "-10" and prints as one token with its
            // sign attached in every notation.
            MathOp e = BasicFunctionBuilder.abs( NumberBuilder.create( "-10" ) ).build();
            testPrint( INFIXPRINTVISITOR, 23, "abs( -10 )", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 24, "abs( -10 )", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 25, "-10 abs", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 26, "abs -10", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 27, "( abs -10 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // abs(-10) = 10: the sign is dropped and the integer text is kept.
            testPrint( INFIXPRINTVISITOR, 29, "10", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 30, "10", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 31, "10", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 32, "10", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 33, "10", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
