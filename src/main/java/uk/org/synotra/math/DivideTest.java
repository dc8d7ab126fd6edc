/*
 * Checks that the tree for 10 / 2 prints correctly in five notations, then that simplification
 * reduces it to the single number 5 in each of them. Every check goes through testPrint, which
 * logs the output before it asserts. The test logs any assertion failure and then rethrows it.
 */
package uk.org.synotra.math;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.DivideBuilder;
import uk.org.synotra.math.builder.NumberBuilder;
import uk.org.synotra.math.model.MathOp;
import uk.org.synotra.math.simplifier.SimplifyArithmeticVisitor;
import uk.org.synotra.math.writer.AlgebraPrintVisitor;
import uk.org.synotra.math.writer.InfixPrintVisitor;
import uk.org.synotra.math.writer.LispPrintVisitor;
import uk.org.synotra.math.writer.PostfixPrintVisitor;
import uk.org.synotra.math.writer.PrefixPrintVisitor;
import uk.org.synotra.test.SynotraClassRunner;

@RunWith(value = SynotraClassRunner.class)
public class DivideTest
        extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * The failure message names the printer, then divide.txt, then the integer given to testPrint,
     * for example "PostfixPrintVisitor divide.txt(9)".
     */
    private static final String ERROR_FORMAT = "%s divide.txt(%d)";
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
        // The output is logged before the comparison, so the actual text is on record even when
        // the assertion fails.
        getLog().info( LOG_INFO, lineNumber, prefix, result );
        // Only the result is trimmed. A writer may add spaces at either end, but the expected text
        // must not have them.
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, lineNumber ), expected, result.trim() );
    }

    @Test
    public void test1()
            throws Exception
    {
        try {
            // linenumber and equation are only logged. The tree is built directly below, so
            // editing the equation text changes nothing that is tested.
            int linenumber = 2;
            String equation = "10 / 2";
            getLog().info( LOG_TEST, linenumber, equation );
            // build() is called once, on the outermost builder.
            MathOp math = DivideBuilder.create( NumberBuilder.create( "10" ), NumberBuilder.create( "2" ) ).build();

            testPrint( INFIXPRINTVISITOR, 7, "10 / 2", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 8, "10 / 2", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 9, "10 2 /", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 10, "/ 10 2", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 11, "( / 10 2 )", LispPrintVisitor.toString( math ) );
            getLog().info( SIMPLIFYING );
            // The simplified tree replaces math. The test expects 10 / 2 to fold to 5, which every
            // writer then prints as the bare number with no operator.
            math = SimplifyArithmeticVisitor.simplifyMathOp( math );
            testPrint( INFIXPRINTVISITOR, 13, "5", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 14, "5", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 15, "5", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 16, "5", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 17, "5", LispPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            // The error is rethrown so JUnit still marks the test failed. Exceptions that are not
            // AssertionError skip this log line.
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
