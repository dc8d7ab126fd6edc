package uk.org.synotra.table;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A row within a {@link Table}
 */
public class Row
	extends ArrayList<Cell>
	implements Serializable
{

    /**
     * Serialization ID.
     */
    static final long serialVersionUID = -3656839898938436375L;

    @Override
    public boolean add( Cell e ) {
        boolean r = super.add( e );
        // The index is looked up after appending. Cell does not override equals, so adding the
        // same instance twice gives both positions the first index.
        e.setIndex( indexOf( e ) );
        return r;
    }

    @Override
    public void add( int index,
                     Cell element ) {
        // The new cell and every cell shifted right of it take their new positions.
        super.add( index, element );
        for ( int i = index; i < size(); i++ ) {
            get( i ).setIndex( i );
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString( sb );
        return sb.toString();
    }

    /**
     * Cells are appended one after another with no separator between them.
     */
    public void toString( StringBuilder sb ) {
        sb.append( getClass().getSimpleName() ).append( '[' );
        for ( Cell cell : this ) {
            cell.toString( sb );
        }
        sb.append( ']' );
    }

}
