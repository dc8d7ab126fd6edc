/*
 * Checks the basic visitor on small addition, subtraction, division, multiplication and
 * parenthesised expressions. Each is built with the builder classes and passed to the inherited
 * runTest in BASIC mode, which checks the tree before and after every simplification pass against
 * an int expected value.
 */
package uk.org.synotra.math.visitor;

import org.junit.Test;
import org.junit.runner.RunWith;

import uk.org.synotra.math.MathematicsException;
import uk.org.synotra.math.builder.AddBuilder;
import uk.org.synotra.math.builder.ConstantBuilder;
import uk.org.synotra.math.builder.DivideBuilder;
import uk.org.synotra.math.builder.MultiplyBuilder;
import uk.org.synotra.math.builder.NumberBuilder;
import uk.org.synotra.math.builder.ParenthesisBuilder;
import uk.org.synotra.math.builder.SubBuilder;
import uk.org.synotra.test.SynotraClassRunner;

@RunWith(SynotraClassRunner.class)
public class BasicArithmeticVisitorTest
        extends AbstractArithmeticVisitorTest
{

    public BasicArithmeticVisitorTest()
    {
    }

    @Test
    public void testAdd()
            throws MathematicsException
    {
        getLog().info( "1+1 test" );
        runTest( Mode.BASIC,
                 2,
                 AddBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 1 ) ),
                         NumberBuilder.create( Integer.valueOf( 1 ) ) ) );
        // Mixes a literal with constant B, which Mode.create binds to 5, so the expected value is
        // 1 + 5 = 6.
        runTest( Mode.BASIC,
                 1 + CONST_B,
                 AddBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 1 ) ),
                         ConstantBuilder.create( "B" ) ) );
        // Both operands name the same constant, giving 5 + 5 = 10.
        runTest( Mode.BASIC,
                 CONST_B + CONST_B,
                 AddBuilder.create(
                         ConstantBuilder.create( "B" ),
                         ConstantBuilder.create( "B" ) ) );
    }

    @Test
    public void testSubtract()
            throws MathematicsException
    {
        getLog().info( "5-2 test" );
        // The first operand is the minuend here: 5 - 2 = 3.
        runTest( Mode.BASIC,
                 3,
                 SubBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 5 ) ),
                         NumberBuilder.create( Integer.valueOf( 2 ) ) ) );
    }

    @Test
    public void testDivide()
            throws MathematicsException
    {
        getLog().info( "10/2 test" );
        // The expected 5 boxes to Integer, so this passes only if 10/2 comes back as an Integer 5,
        // not a Double.
        runTest( Mode.BASIC,
                 5,
                 DivideBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 10 ) ),
                         NumberBuilder.create( Integer.valueOf( 2 ) ) ) );
    }

    @Test
    public void testMultiply()
            throws MathematicsException
    {
        getLog().info( "5*2 test" );
        runTest( Mode.BASIC,
                 10,
                 MultiplyBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 5 ) ),
                         NumberBuilder.create( Integer.valueOf( 2 ) ) ) );
    }

    @Test
    public void testParentheses()
            throws MathematicsException
    {
        getLog().info( "10*(2+3) test" );
        // The sum is wrapped by ParenthesisBuilder before becoming the right operand of the
        // multiply, so evaluation gives 10 * (2 + 3) = 10 * 5 = 50.
        AddBuilder add = AddBuilder.create(
                NumberBuilder.create( 2 ),
                NumberBuilder.create( 3 ) );
        runTest( Mode.BASIC,
                 50,
                 MultiplyBuilder.create(
                         NumberBuilder.create( Integer.valueOf( 10 ) ),
                         ParenthesisBuilder.create( add ) ) );
    }

}
