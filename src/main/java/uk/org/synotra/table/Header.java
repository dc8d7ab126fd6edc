package uk.org.synotra.table;

import java.io.Serializable;

import uk.org.synotra.util.state.TriState;

/**
 * A header {@link Cell} within a {@link Table}
 */
public class Header
	extends Cell
	implements Serializable
{

    /**
     * Serialization ID.
     */
    static final long serialVersionUID = 358259507017460124L;

    /**
     * The Table to which we are attached
     */
    private Table table;

    /**
     * Is this header sortable? When attached to a table this is resolved against {@link Table#getSortable()}
     */
    private TriState sortable = TriState.DEFAULT;

    /**
     * Width of the table cell, i.e. "200px". If it's null then don't set a width.
     */
    private String width;

    public Header() {
    }

    public Header( String value ) {
        this( value, null, TriState.DEFAULT );
    }

    public Header( String value, String style ) {
        this( value, style, TriState.DEFAULT );
    }

    public Header( String value, TriState sortable ) {
        this( value, null, sortable );
    }

    public Header( String value, String style, TriState sortable ) {
        this( value, style, sortable, null );
    }

    public Header( String value, String style, TriState sortable, String width ) {
        super( value, style );
        this.sortable = sortable;
        this.width = width;
    }

    /**
     * Set by Table when the header is added or replaced; it is what lets isSortable consult the
     * table.
     */
    void setTable( Table table ) {
        this.table = table;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth( String value ) {
        this.width = value;
    }

    public boolean isSortable() {
        // Without a table, only the header's own setting is used. Once attached, it is resolved
        // against the table's setting, as the field comment describes.
        return table == null ? sortable.booleanValue() : sortable.booleanValue( table.getSortable() );
    }

    public TriState getSortable() {
        return sortable;
    }

    public void setSortable( TriState sortable ) {
        this.sortable = sortable;
    }

    public void setSortable( boolean sortable ) {
        // Use the TriState overload to get DEFAULT back, so the header follows the table again.
        this.sortable = TriState.valueOf( sortable );
    }

}
