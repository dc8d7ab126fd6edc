/*
 * Holds one table cell's text, style, alignment, column position and merge state. Table.fixTable
 * reads the two merge flags and writes the row and column spans, and TableRenderer leaves out any
 * cell whose containsContent is false, because the span of a neighbouring cell covers its place.
 */
package uk.org.synotra.table;

import java.io.Serializable;

import uk.org.synotra.util.graphics.TextAlignment;

/**
 * A Cell within a {@link Row}
 */
public class Cell
	implements Serializable
{

    /**
     * Serialization ID.
     */
    static final long serialVersionUID = -5827635216362209058L;

    /**
     * TableRenderer writes no align attribute for LEFT, so it matches the browser default.
     */
    private TextAlignment alignment = TextAlignment.LEFT;
    private String value;
    private String style;
    private String styleClass;

    /**
     * The cell's position within its Row, kept by Row.add; Table uses it to find the cell above,
     * and the renderer uses it to find the column's header.
     */
    private int index;
    /**
     * Both spans start at 1 and are reset to 1 by fixTable before it counts merges again.
     */
    private int colspan = 1;
    private int rowspan = 1;

    /**
     * A cell holds at most one merge flag; each merge setter clears the other one.
     */
    private boolean mergeLeft;
    private boolean mergeAbove;

    public Cell() {
    }

    public Cell( String value ) {
        this( value, null );
    }

    public Cell( String value, String style ) {
        this.value = value;
        this.style = style;
    }

    public TextAlignment getTextAlignment() {
        return alignment;
    }

    public void setTextAlignment( TextAlignment alignment ) {
        this.alignment = alignment;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Package private so only Row sets it as cells are added or shifted.
     */
    void setIndex( int index ) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    /**
     * Giving a cell a value makes it a content cell again by clearing both merge flags.
     */
    public void setValue( String value ) {
        mergeAbove = false;
        mergeLeft = false;
        this.value = value;
    }

    /**
     * Do we contain content, i.e. are we not merged into another cell?
     *
     * @return true if we don't merge, and contain a value that is not null
     */
    public boolean containsContent() {
        return !mergeAbove && !mergeLeft && value != null;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle( String value ) {
        this.style = value;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass( String value ) {
        this.styleClass = value;
    }

    public int getColSpan() {
        return colspan;
    }

    public void setColSpan( int colspan ) {
        this.colspan = colspan;
    }

    public int getRowSpan() {
        return rowspan;
    }

    public void setRowSpan( int rowspan ) {
        this.rowspan = rowspan;
    }

    public boolean isMergeLeft() {
        return mergeLeft;
    }

    /**
     * The value always becomes an empty string, even when passed false; the cell then counts as
     * content and renders as an empty cell.
     */
    public void setMergeLeft( boolean mergeLeft ) {
        this.mergeAbove = false;
        this.mergeLeft = mergeLeft;
        value = "";
    }

    public boolean isMergeAbove() {
        return mergeAbove;
    }

    public void setMergeAbove( boolean mergeAbove ) {
        this.mergeAbove = mergeAbove;
        this.mergeLeft = false;
        value = "";
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        toString( sb );
        return sb.toString();
    }

    /**
     * Appends into a shared builder so Row can list all its cells in one string; alignment, style
     * class and merge flags are not included.
     */
    public void toString( StringBuilder sb ) {
        sb.append( getClass().getSimpleName() ).append( '[' );

        sb.append( "index=" ).append( index );
        sb.append( ",colspan=" ).append( colspan );
        sb.append( ",rowspan=" ).append( rowspan );
        sb.append( ",style=" ).append( style );
        sb.append( ",value=" ).append( value );

        sb.append( ']' );
    }

}
