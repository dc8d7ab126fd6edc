package uk.org.synotra.table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uk.org.synotra.util.state.TriState;

/**
 * A table model that is agnostic from the way it is used.
 * <p>
 * Use {@link TableRenderer#renderTable(uk.org.synotra.table.Table)} to render to HTML
 */
public class Table implements Serializable
{

    /**
     * Serialization ID.
     */
    static final long serialVersionUID = -6119007321054010324L;

    /**
     * Optional id for this table
     */
    private String id;

    /**
     * Optional CSS class for this table
     */
    private String styleClass;

    /**
     * Optional CSS style for this table
     */
    private String style;

    /**
     * Are headers sortable by default?
     */
    private TriState sortable = TriState.FALSE;

    /**
     * getHeaders returns this live list, so adding through it skips setTable.
     */
    private List<Header> headers;

    private List<Row> rows;

    public Table() {
        this( TriState.FALSE, null );
    }

    public Table( TriState sortable ) {
        this( sortable, null );
    }

    public Table( String style ) {
        this( TriState.FALSE, style );
    }

    public Table( TriState sortable, String style ) {
        // Kept as given. The renderer switches on this value, so null makes rendering fail.
        this.sortable = sortable;
        this.style = style;

        headers = new ArrayList<>();
        rows = new ArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId( String id ) {
        this.id = id;
    }

    public String getStyleClass() {
        return styleClass;
    }

    public void setStyleClass( String styleClass ) {
        this.styleClass = styleClass;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle( String style ) {
        this.style = style;
    }

    public boolean isSortable() {
        return sortable.booleanValue();
    }

    public TriState getSortable() {
        return sortable;
    }

    public void setSortable( TriState sortable ) {
        this.sortable = sortable;
    }

    public void setSortable( boolean sortable ) {
        this.sortable = TriState.valueOf( sortable );
    }

    public void addHeader( Header header ) {
        headers.add( header );
        header.setTable( this );
    }

    public void setHeader( int index, Header header ) {
        headers.set( index, header );
        header.setTable( this );
    }

    public Header getHeader( int index ) {
        // Returns null for an out-of-range index instead of throwing, unlike getRow. The renderer
        // relies on this for cells past the last header.
        return index < 0 || index >= headers.size() ? null : headers.get( index );
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public Collection<Header> getHeaders() {
        return headers;
    }

    public void addRow( Row row ) {
        rows.add( row );
    }

    public void setRow( int index, Row row ) {
        rows.set( index, row );
    }

    public Row getRow( int index ) {
        return rows.get( index );
    }

    public int getRowCount() {
        return rows.size();
    }

    public Collection<Row> getRows() {
        return rows;
    }

    /**
     * Process the table and generate colspan &amp; rowspan elements where required.
     * <p>
     * Note: this has to be done before a table is generated/viewed.
     */
    public void fixTable() {
        // Headers are passed with isCell false, so mergeAbove is ignored in the header row. The
        // renderer calls this every time it renders.
        fixRow( getHeaders(), false );

        for ( Row row : getRows() ) {
            fixRow( row, true );
        }
    }

    private void fixRow( Collection<? extends Cell> cells, boolean isCell ) {
        if ( cells == null || cells.isEmpty() ) {
            return;
        }

        Cell goodCell = null;
        for ( Cell cell : cells ) {
            // Every cell starts again with spans of 1, so fixing a table twice gives the same
            // spans. Rows below only bump cells of rows already fixed.
            cell.setColSpan( 1 );
            cell.setRowSpan( 1 );

            if ( isCell && cell.isMergeAbove() ) {
                // find cell above and bump rowspan
                Cell aboveCell = locateAboveCell( cells, cell );

                if ( aboveCell != null ) {
                    aboveCell.setRowSpan( aboveCell.getRowSpan() + 1 );
                }
            } else if ( goodCell == null ) {
                goodCell = cell;
            } else if ( cell.isMergeLeft() ) {
                // bump colspan
                goodCell.setColSpan( goodCell.getColSpan() + 1 );
            } else {
                goodCell = cell;
            }
        }
    }

    private Cell locateAboveCell( Collection<? extends Cell> row, Cell child ) {
        int childIndex = child.getIndex();
        // Returns -1 for the header list, which therefore never finds a cell above.
        int rowIndex = rows.indexOf( row );

        // walk upwards from the row above until a cell that doesn't itself merge up is found
        if ( rowIndex > 0 ) {
            // Walks up to the first cell that does not itself merge up. If column 1 merges up in
            // rows 1 and 2, row 0's cell is bumped twice, from 1 to 3.
            while ( --rowIndex >= 0 ) {
                // get parent row
                Row parentRow = rows.get( rowIndex );

                // get parent cell and return it if it doesn't merge up
                Cell parentCell = parentRow.get( childIndex );
                if ( parentCell != null && !parentCell.isMergeAbove() ) {
                    return parentCell;
                }

            }
        }

        return null;
    }

}
