/*
 * Checks that the tree for 5 * 2 prints correctly in five notations, then that simplification
 * reduces it to 10. Each comparison goes through testPrint, which logs and then asserts. The test
 * logs any assertion failure before rethrowing it.
 */
package uk.org.synotra.math;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.MultiplyBuilder;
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
public class MultiplyTest
        extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * The failure label combines the printer name with multiply.txt and the integer passed to
     * testPrint.
     */
    private static final String ERROR_FORMAT = "%s multiply.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";
    private static final String SIMPLIFYING = "simplifying";

    /**
     * Convenience method to log and test a print to ensure it matches what is expected
     * <p>
     * @param prefix print type
     * @param lineNumber line number from FeatureFile
     * @param expected the expected test
     * @param result the test result we got
     * <p>
     * @throws Exception on error
     */
    private void testPrint( String prefix, int lineNumber, String expected, String result )
            throws Exception
    {
        // Logging comes first, so the output is visible even when the assertion below fails.
        getLog().info( LOG_INFO, lineNumber, prefix, result );
        // Trimming applies to the result only, so a trailing space from a writer does not fail the
        // test.
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, lineNumber ), expected, result.trim() );
    }

    @Test
    public void test1()
            throws Exception
    {
        try {
            int linenumber = 2;
            // The equation text is only logged. The product tested is the one built on the next
            // line.
            String equation = "5 * 2";
            getLog().info( LOG_TEST, linenumber, equation );
            MathOp math = MultiplyBuilder.create( NumberBuilder.create( "5" ), NumberBuilder.create( "2" ) ).build();

            testPrint( INFIXPRINTVISITOR, 7, "5 * 2", InfixPrintVisitor.toString( math ) );
            // Between two numbers the algebra writer keeps the '*'. In EquationsTest it drops the
            // '*' between constant names.
            testPrint( ALGEBRAPRINTVISITOR, 8, "5 * 2", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 9, "5 2 *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 10, "* 5 2", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 11, "( * 5 2 )", LispPrintVisitor.toString( math ) );
            getLog().info( SIMPLIFYING );
            // The test expects 5 * 2 to fold to the number 10, so all five writers print just
            // "10".
            math = SimplifyArithmeticVisitor.simplifyMathOp( math );
            testPrint( INFIXPRINTVISITOR, 13, "10", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 14, "10", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 15, "10", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 16, "10", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 17, "10", LispPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            // The failure is logged, then rethrown so the test still fails. Other exceptions
            // escape without being logged here.
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
