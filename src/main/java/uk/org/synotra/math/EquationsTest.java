/*
 * Builds symbolic equations from constant names, prints each through the infix, algebra, postfix,
 * prefix and Lisp writers, then prints them again after SimplifyArithmeticVisitor has run.
 * EquationBuilder takes two or three sides, and the writers join the sides with " = ". Each side
 * is rendered in the target notation, so postfix output still reads "Y = ... ". Every comparison
 * goes through testPrint, which logs and then asserts against a trimmed result. Each test catches
 * AssertionError only to log its message before rethrowing it.
 */
package uk.org.synotra.math;

import org.junit.Assert;
import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.logging.LogSupport;
import uk.org.synotra.math.builder.AddBuilder;
import uk.org.synotra.math.builder.ConstantBuilder;
import uk.org.synotra.math.builder.DivideBuilder;
import uk.org.synotra.math.builder.EquationBuilder;
import uk.org.synotra.math.builder.MultiplyBuilder;
import uk.org.synotra.math.builder.SubBuilder;
import uk.org.synotra.math.model.MathOp;
import uk.org.synotra.math.simplifier.SimplifyArithmeticVisitor;
import uk.org.synotra.math.writer.AlgebraPrintVisitor;
import uk.org.synotra.math.writer.InfixPrintVisitor;
import uk.org.synotra.math.writer.LispPrintVisitor;
import uk.org.synotra.math.writer.PostfixPrintVisitor;
import uk.org.synotra.math.writer.PrefixPrintVisitor;
import uk.org.synotra.test.SynotraClassRunner;

@RunWith(SynotraClassRunner.class)
public class EquationsTest
        extends LogSupport
{

    private static final String LOG_INFO = "%d: %s %s";
    /**
     * The failure message names the printer and the integer passed to testPrint, formatted as
     * equations.txt(n).
     */
    private static final String ERROR_FORMAT = "%s equations.txt(%d)";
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
            throws
            Exception
    {
        // The output is logged before the assertion, so a mismatch can be compared against the
        // log.
        getLog().info( LOG_INFO, lineNumber, prefix, result );
        // Only the result is trimmed, so the expected strings must carry no leading or trailing
        // spaces.
        Assert.assertEquals( String.format( ERROR_FORMAT, prefix, lineNumber ), expected, result.trim() );
    }

    @Test
    public void test1()
            throws
            Exception
    {
        try {
            int linenumber = 1;
            // The equation string is only logged. What is tested is the tree built below, which is
            // Y = (M * X) + C.
            String equation = "y = MX + C";
            getLog().info( LOG_TEST, linenumber, equation );
            // The builders nest as in the tree, and build() runs once on the outermost
            // EquationBuilder.
            MathOp math = EquationBuilder.create(
                    ConstantBuilder.create( "Y" ),
                    AddBuilder.create(
                    MultiplyBuilder.create(
                    ConstantBuilder.create( "M" ),
                    ConstantBuilder.create( "X" ) ),
                    ConstantBuilder.create( "C" )
            )
            ).build();
            testPrint( INFIXPRINTVISITOR, 10, "Y = M * X + C", InfixPrintVisitor.toString( math ) );
            // The algebra writer drops the '*' between the constants M and X and writes them side
            // by side.
            testPrint( ALGEBRAPRINTVISITOR, 11, "Y = M X + C", AlgebraPrintVisitor.toString( math ) );
            // The right side in postfix is traced as M X * for the product, then C, then +, giving
            // "M X * C +".
            testPrint( POSTFIXPRINTVISITOR, 12, "Y = M X * C +", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 13, "Y = + * M X C", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 14, "Y = ( + ( * M X ) C )", LispPrintVisitor.toString( math ) );
            getLog().info( SIMPLIFYING );
            // The test expects symbolic terms with no numbers to be left as they were, so the
            // checked outputs match the ones before simplifying.
            math = SimplifyArithmeticVisitor.simplifyMathOp( math );
            testPrint( INFIXPRINTVISITOR, 16, "Y = M * X + C", InfixPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 17, "Y = M X * C +", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 18, "Y = + * M X C", PrefixPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

    @Test
    public void test2()
            throws
            Exception
    {
        try {
            int linenumber = 21;
            // The equation text is for logging only. The three-argument EquationBuilder below
            // yields the chain A = (B * C) - D = E * F.
            String equation = "A = BC - D = EF";
            getLog().info( LOG_TEST, linenumber, equation );
            MathOp math = EquationBuilder.create(
                    ConstantBuilder.create( "A" ),
                    SubBuilder.create(
                    MultiplyBuilder.create(
                    ConstantBuilder.create( "B" ),
                    ConstantBuilder.create( "C" ) ),
                    ConstantBuilder.create( "D" )
            ),
                    MultiplyBuilder.create(
                    ConstantBuilder.create( "E" ),
                    ConstantBuilder.create( "F" ) )
            ).build();
            testPrint( INFIXPRINTVISITOR, 33, "A = B * C - D = E * F", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 34, "A = B C - D = E F", AlgebraPrintVisitor.toString( math ) );
            // In postfix each side is written separately, and " = " sits between the sides rather
            // than after them: "B C * D -" and then "E F *".
            testPrint( POSTFIXPRINTVISITOR, 35, "A = B C * D - = E F *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 36, "A = - * B C D = * E F", PrefixPrintVisitor.toString( math ) );
            // Lisp wraps each operation in its own parentheses, so the subtraction holds the
            // nested product: ( - ( * B C ) D ).
            testPrint( LISPPRINTVISITOR, 37, "A = ( - ( * B C ) D ) = ( * E F )", LispPrintVisitor.toString( math ) );
            getLog().info( SIMPLIFYING );
            // The test expects simplification to change nothing here, so every writer must produce
            // the same string as before.
            math = SimplifyArithmeticVisitor.simplifyMathOp( math );
            testPrint( INFIXPRINTVISITOR, 39, "A = B * C - D = E * F", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 40, "A = B C - D = E F", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 41, "A = B C * D - = E F *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 42, "A = - * B C D = * E F", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 43, "A = ( - ( * B C ) D ) = ( * E F )", LispPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

    @Test
    public void test3()
            throws
            Exception
    {
        try {
            int linenumber = 46;
            String equation = "A = A * B/B + A - A = E F E";
            getLog().info( LOG_TEST, linenumber, equation );
            // The middle side is (A * (B / B)) + (A - A), and the last side is (E * F) * E.
            MathOp math = EquationBuilder.create(
                    ConstantBuilder.create( "A" ),
                    AddBuilder.create(
                    MultiplyBuilder.create(
                    ConstantBuilder.create( "A" ),
                    DivideBuilder.create(
                    ConstantBuilder.create( "B" ),
                    ConstantBuilder.create( "B" )
            )
            ),
                    SubBuilder.create(
                    ConstantBuilder.create( "A" ),
                    ConstantBuilder.create( "A" )
            )
            ),
                    MultiplyBuilder.create(
                    MultiplyBuilder.create(
                    ConstantBuilder.create( "E" ),
                    ConstantBuilder.create( "F" )
            ),
                    ConstantBuilder.create( "E" )
            )
            ).build();
            testPrint( INFIXPRINTVISITOR, 64, "A = A * B / B + A - A = E * F * E", InfixPrintVisitor.toString( math ) );
            testPrint( ALGEBRAPRINTVISITOR, 65, "A = A B / B + A - A = E F E", AlgebraPrintVisitor.toString( math ) );
            // Postfix emits operands before their operator at every level: A B B / * for A * (B /
            // B), then A A - for the subtraction, then + to join them.
            testPrint( POSTFIXPRINTVISITOR, 66, "A = A B B / * A A - + = E F * E *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 67, "A = + * A / B B - A A = * * E F E", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 68, "A = ( + ( * A ( / B B ) ) ( - A A ) ) = ( * ( * E F ) E )", LispPrintVisitor.toString( math ) );
            getLog().info( SIMPLIFYING );
            // As the expected strings show, B / B times A must reduce to A, and A - A added to it
            // must vanish, leaving the middle side as A.
            math = SimplifyArithmeticVisitor.simplifyMathOp( math );
            // The test expects the right side to print as 2 * E * F. The writers then group it as
            // (2 * E) * F, as the postfix and Lisp forms below show.
            testPrint( INFIXPRINTVISITOR, 70, "A = A = 2 * E * F", InfixPrintVisitor.toString( math ) );
            // In algebra form the number 2 and both constants are written side by side with no
            // '*'.
            testPrint( ALGEBRAPRINTVISITOR, 71, "A = A = 2 E F", AlgebraPrintVisitor.toString( math ) );
            testPrint( POSTFIXPRINTVISITOR, 72, "A = A = 2 E * F *", PostfixPrintVisitor.toString( math ) );
            testPrint( PREFIXPRINTVISITOR, 73, "A = A = * * 2 E F", PrefixPrintVisitor.toString( math ) );
            testPrint( LISPPRINTVISITOR, 74, "A = A = ( * ( * 2 E ) F )", LispPrintVisitor.toString( math ) );
        }
        catch( AssertionError ex ) {
            getLog().error( ex.getMessage() );
            throw ex;
        }
    }

}
