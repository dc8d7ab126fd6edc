/*
 * Checks how an explicit parenthesis node inside a product is printed in five notations. The test
 * has no simplification step. The tree is 10 * (2 + 3), built with ParenthesisBuilder around the
 * addition. testPrint logs each output and compares it, trimmed, with the expected text.
 */
package uk.org.synotra.math;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.AddBuilder;
import uk.org.synotra.math.builder.MultiplyBuilder;
import uk.org.synotra.math.builder.NumberBuilder;
import uk.org.synotra.math.builder.ParenthesisBuilder;
import uk.org.synotra.math.model.MathOp;
import uk.org.synotra.math.writer.AlgebraPrintVisitor;
import uk.org.synotra.math.writer.InfixPrintVisitor;
import uk.org.synotra.math.writer.LispPrintVisitor;
import uk.org.synotra.math.writer.PostfixPrintVisitor;
import uk.org.synotra.math.writer.PrefixPrintVisitor;
import uk.org.synotra.test.SynotraClassRunner;

@RunWith(SynotraClassRunner.class)
public class ParenthesisTest
        extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * The failure label gives the printer name with parenthesis.txt and the integer passed to
     * testPrint.
     */
    private static final String ERROR_FORMAT = "%s parenthesis.txt(%d)";
    private static final String LOG_TEST = "%d: testing %s";
    private static final String INFIXPRINTVISITOR = "InfixPrintVisitor";
    private static final String ALGEBRAPRINTVISITOR = "AlgebraPrintVisitor";
    private static final String POSTFIXPRINTVISITOR = "PostfixPrintVisitor";
    private static final String PREFIXPRINTVISITOR = "PrefixPrintVisitor";
    private static final String LISPPRINTVISITOR = "LispPrintVisitor";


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
        // The output is logged before the assertion, so a failing run still shows what was
        // printed.
        getLog().info( LOG_INFO, lineNumber, prefix, result );
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, lineNumber ), expected, result.trim() );
    }

    @Test
    public void test1()
            throws Exception
    {
        try {
            int linenumber = 2;
            // The equation string is only logged. The tree is built by the builders below.
            String equation = "10*(2+3)";
            getLog().info( LOG_TEST, linenumber, equation );
            // Without the parenthesis node, infix would print 10 * 2 + 3, which reads differently
            // from this tree.
            MathOp math = MultiplyBuilder.create(
                    NumberBuilder.create( "10" ),
                    ParenthesisBuilder.create( AddBuilder.create( NumberBuilder.create( "2" ), NumberBuilder.create( "3" ) ) )
            ).build();

            testPrint( INFIXPRINTVISITOR, 10, "10 * ( 2 + 3 )", InfixPrintVisitor.toString( math ) );
            // The algebra writer drops the '*' before a parenthesised group and writes 10 next to
            // it.
            testPrint( ALGEBRAPRINTVISITOR, 11, "10 ( 2 + 3 )", AlgebraPrintVisitor.toString( math ) );
            // Postfix and prefix print no parentheses, because operand order already fixes the
            // grouping: "10 2 3 + *" adds before it multiplies.
            testPrint( POSTFIXPRINTVISITOR, 12, "10 2 3 + *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 13, "* 10 + 2 3", PrefixPrintVisitor.toString( math ) );
            // Lisp gives each operation one pair of parentheses, and the parenthesis node adds no
            // extra pair.
            testPrint( LISPPRINTVISITOR, 14, "( * 10 ( + 2 3 ) )", LispPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
