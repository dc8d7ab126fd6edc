/*
 * Checks the HTML that TableRenderer.renderTable produces from Table models: header widths,
 * escaping, alignment, cells merged across columns and rows, repeat rendering and the sortable
 * wrapper. Tests build rows from plain strings through the row helper and compare whole or partial
 * HTML strings.
 */
package uk.org.synotra.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import uk.org.synotra.util.graphics.TextAlignment;
import uk.org.synotra.util.state.TriState;

public class TableRendererTest
{

    /**
     * Adds to the table a row whose cells hold the given strings; a value of exactly < marks the
     * cell to merge into its left neighbour and ^ into the one above, while text merely containing
     * < stays an ordinary cell. The row is returned so callers can still change its cells.
     */
    private static Row row( Table table, String... values ) {
        Row row = new Row();
        for ( String value : values ) {
            Cell cell = new Cell( value );
            if ( "<".equals( value ) ) {
                cell.setMergeLeft( true );
            } else if ( "^".equals( value ) ) {
                cell.setMergeAbove( true );
            }
            row.add( cell );
        }
        table.addRow( row );
        return row;
    }

    @Test
    public void testPlainTable() {
        Table table = new Table();
        table.setId( "t" );
        table.addHeader( new Header( "Name", null, TriState.DEFAULT, "50px" ) );
        table.addHeader( new Header( "Qty" ) );
        // a<b is plain text and must come out escaped as &lt;; the 50px header width is repeated
        // on the first column's cell, and cell 1 gets align right.
        row( table, "a<b", "2" ).get( 1 ).setTextAlignment( TextAlignment.RIGHT );
        assertEquals( "<table cellpadding=\"0\" cellspacing=\"0\" id=\"t\">\n"
                      + "<thead><tr><th width=\"50px\">Name</th><th>Qty</th></tr></thead>\n"
                      + "<tbody>\n<tr><td width=\"50px\">a&lt;b</td><td align=\"right\">2</td></tr>\n</tbody>\n</table>\n",
                      TableRenderer.renderTable( table ) );
    }

    @Test
    public void testInsertedCellShiftsTheOthers() {
        Table table = new Table();
        table.addHeader( new Header( "Name", null, TriState.DEFAULT, "50px" ) );
        table.addHeader( new Header( "Qty" ) );
        // The cell goes in at position 0 after the row was added to the table; the expected HTML
        // gives the width to a, in the first column, and none to 2.
        row( table, "2" ).add( 0, new Cell( "a" ) );
        String html = TableRenderer.renderTable( table );
        assertTrue( html, html.contains( "<tr><td width=\"50px\">a</td><td>2</td></tr>" ) );
    }

    /**
     * Rows: a, a cell merged left and c; x, y, z; then two cells merged above and w.
     */
    private static Table mergedTable() {
        Table table = new Table();
        row( table, "a", "<", "c" );
        row( table, "x", "y", "z" );
        row( table, "^", "^", "w" );
        return table;
    }

    @Test
    public void testMergedCellsSpan() {
        String html = TableRenderer.renderTable( mergedTable() );
        // The left merge widens a to colspan 2; the two ^ cells make x and y rowspan 2 and emit no
        // td, so the third row holds only w.
        assertTrue( html, html.contains( "<tr><td colspan=\"2\">a</td><td>c</td></tr>\n"
                                         + "<tr><td rowspan=\"2\">x</td><td rowspan=\"2\">y</td><td>z</td></tr>\n"
                                         + "<tr><td>w</td></tr>\n" ) );
    }

    @Test
    public void testRenderingTwiceGivesTheSameHtml() {
        Table table = mergedTable();
        // Rendering must leave the table unchanged: a second call gives identical HTML, merges
        // included.
        assertEquals( TableRenderer.renderTable( table ), TableRenderer.renderTable( table ) );
    }

    @Test
    public void testSortableTable() {
        // A table built with TriState.TRUE is expected to render inside two divs, with the
        // scrolltablestyle classes on the table.
        Table table = new Table( TriState.TRUE );
        table.addHeader( new Header( "H" ) );
        // The header given TriState.FALSE is expected plain, while H, left at its default, gets
        // the sortable class and a link.
        table.addHeader( new Header( "N", TriState.FALSE ) );
        String html = TableRenderer.renderTable( table );
        assertTrue( html, html.startsWith( "<div class=\"dataGridHeader\"><div class=\"dataGridContent\">"
                                           + "<table cellpadding=\"0\" cellspacing=\"0\" class=\"scrolltablestyle style-even\">\n"
                                           + "<thead><tr><th class=\"sortable\"><a href=\"#\">H</a></th><th>N</th></tr></thead>\n" ) );
        assertTrue( html, html.endsWith( "</table>\n</div></div>" ) );
    }

}
