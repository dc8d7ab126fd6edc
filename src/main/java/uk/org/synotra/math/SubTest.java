/*
 * Checks the subtraction node end to end: each test builds a Sub tree from number or constant
 * leaves with SubBuilder and renders it with the five print visitors. It then replaces the tree
 * with the result of SimplifyArithmeticVisitor.simplifyMathOp and renders it again. Every
 * rendering goes through testPrint, which logs it and asserts it against a fixed string, so a
 * change in any printer's spacing or bracketing fails here. The expected strings also fix how a
 * Sub with three operands prints: infix and Lisp keep it flat, postfix sums the later operands,
 * and prefix nests the minus signs.
 */
package uk.org.synotra.math;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.ConstantBuilder;
import uk.org.synotra.math.builder.NumberBuilder;
import uk.org.synotra.math.builder.SubBuilder;
import uk.org.synotra.math.model.MathOp;
import uk.org.synotra.math.simplifier.SimplifyArithmeticVisitor;
import uk.org.synotra.math.writer.AlgebraPrintVisitor;
import uk.org.synotra.math.writer.InfixPrintVisitor;
import uk.org.synotra.math.writer.LispPrintVisitor;
import uk.org.synotra.math.writer.PostfixPrintVisitor;
import uk.org.synotra.math.writer.PrefixPrintVisitor;
import uk.org.synotra.test.SynotraClassRunner;

/**
 * Test Cases for the Sub operation.
 *
 */
@RunWith(SynotraClassRunner.class)
public class SubTest extends LogSupport
{

    /**
     * Log pattern for each check: the number given as line, the printer label and the rendered
     * text.
     */
    private static final String LOG_INFO = "%d: %s %s";
    /**
     * Failure message built from the printer label and the number given as line, so a failed
     * assertion names both the printer and the sub.txt entry it belongs to.
     */
    private static final String ERROR_FORMAT = "%s sub.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    /**
     * Labels passed to testPrint as prefix; they only tag log and failure text and are not used to
     * look up the visitor classes.
     */
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";
    private static final String SIMPLIFYING = "simplifying";

    /**
     * Logs the rendering, then asserts it. Only actual is trimmed, so leading or trailing
     * whitespace from a printer is ignored, but expected must match exactly. A mismatch throws
     * AssertionError back to the calling test's catch block.
     */
    private void testPrint( final String prefix, final int line, final String expected, final String actual )
        throws Exception
    {
        getLog().info( LOG_INFO, line, prefix, actual );
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, line ), expected, actual.trim() );

    }

    /**
     * Two numeric operands, 5 and 2: all five printers show the same operand order, and
     * simplification folds the node to one number.
     */
    @Test
    public void test1()
        throws Exception
    {
        // Only AssertionError is caught; it is logged as an error and rethrown so JUnit still
        // records the failure. Any other exception passes straight out without this log entry.
        try
        {
            getLog().info( LOG_TEST, 2, "5 - 2" );
            MathOp e = SubBuilder.create(
                NumberBuilder.create( "5" ),
                NumberBuilder.create( "2" )
            ).build();

            testPrint( INFIXPRINTVISITOR, 7, "5 - 2", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 8, "5 - 2", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 9, "5 2 -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 10, "- 5 2", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 11, "( - 5 2 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            // e is reassigned, so the checks below test the tree returned by the simplifier, not
            // the one built above.
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // 5 - 2 = 3, and a lone number leaf prints as the same bare "3" in every notation,
            // with no operator or brackets.
            testPrint( INFIXPRINTVISITOR, 13, "3", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 14, "3", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 15, "3", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 16, "3", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 17, "3", LispPrintVisitor.toString( e ) );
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
            getLog().info( LOG_TEST, 20, "5 - 2 - 1" );
            // Three operands in one SubBuilder call give a single flat node, as the Lisp form "( -
            // 5 2 1 )" shows.
            MathOp e = SubBuilder.create(
                NumberBuilder.create( "5" ),
                NumberBuilder.create( "2" ),
                NumberBuilder.create( "1" )
            ).build();

            testPrint( INFIXPRINTVISITOR, 26, "5 - 2 - 1", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 27, "5 - 2 - 1", AlgebraPrintVisitor.toString( e ) );
            // Postfix and prefix group differently: postfix adds 2 and 1 and then subtracts the
            // sum, while prefix subtracts 2 and then 1. Both give 5 - 3 = 2 here.
            testPrint( POSTFIXPRINTVISITOR, 28, "5 2 1 + -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 29, "- - 5 2 1", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 30, "( - 5 2 1 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            // Folds 5 - 2 - 1 to the single number 2.
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            testPrint( INFIXPRINTVISITOR, 32, "2", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 33, "2", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 34, "2", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 35, "2", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 36, "2", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

    /**
     * Test 2 - A - 0
     *
     * @throws Exception
     */
    @Test
    public void test3()
        throws Exception
    {
        try
        {
            getLog().info( LOG_TEST, 40, "redundant 0" );
            // The constant A cannot be folded, so simplification must keep a Sub node; the
            // trailing 0 is the operand expected to be dropped.
            MathOp e = SubBuilder.create(
                NumberBuilder.create( "2" ),
                ConstantBuilder.create( "A" ),
                NumberBuilder.create( "0" )
            ).build();

            testPrint( INFIXPRINTVISITOR, 46, "2 - A - 0", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 47, "2 - A - 0", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 48, "2 A 0 + -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 49, "- - 2 A 0", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 50, "( - 2 A 0 )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            // Removes the 0 operand and leaves 2 - A; the number 2 and the constant A stay
            // separate.
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            // With two operands left, postfix loses its "+" ("2 A -") and Lisp becomes "( - 2 A
            // )".
            testPrint( INFIXPRINTVISITOR, 52, "2 - A", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 53, "2 - A", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 54, "2 A -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 55, "- 2 A", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 56, "( - 2 A )", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

    /**
     * Test A - B - C
     *
     * @throws Exception
     */
    @Test
    public void test4()
        throws Exception
    {
        try
        {
            getLog().info( LOG_TEST, 62, "merge child" );
            // Only constant leaves, so the simplifier has no numbers to fold.
            MathOp e = SubBuilder.create(
                ConstantBuilder.create( "A" ),
                ConstantBuilder.create( "B" ),
                ConstantBuilder.create( "C" )
            ).build();

            testPrint( INFIXPRINTVISITOR, 68, "A - B - C", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 69, "A - B - C", AlgebraPrintVisitor.toString( e ) );
            testPrint( POSTFIXPRINTVISITOR, 70, "A B C + -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 71, "- - A B C", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 72, "( - A B C )", LispPrintVisitor.toString( e ) );

            getLog().info( SIMPLIFYING );
            // Rewrites the three-operand Sub as A minus the sum of B and C, so infix and algebra
            // now bracket "( B + C )" and Lisp shows a nested "+".
            e = SimplifyArithmeticVisitor.simplifyMathOp( e );

            testPrint( INFIXPRINTVISITOR, 74, "A - ( B + C )", InfixPrintVisitor.toString( e ) );
            testPrint( ALGEBRAPRINTVISITOR, 75, "A - ( B + C )", AlgebraPrintVisitor.toString( e ) );
            // Postfix is the same as before simplification, because the flat three-operand form
            // was already printed as A minus the sum of B and C.
            testPrint( POSTFIXPRINTVISITOR, 76, "A B C + -", PostfixPrintVisitor.toString( e ) );
            testPrint( PREFIXPRINTVISITOR, 77, "- A + B C", PrefixPrintVisitor.toString( e ) );
            testPrint( LISPPRINTVISITOR, 78, "( - A ( + B C ) )", LispPrintVisitor.toString( e ) );
        }
        catch( AssertionError ex )
        {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }
}
