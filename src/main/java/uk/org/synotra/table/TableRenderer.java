/*
 * Turns a Table into an HTML fragment in one pass. It first calls fixTable, which rewrites every
 * cell's spans, then writes an optional sortable wrapper, the table tag, a header row and one row
 * per Row. Cells merged into a neighbour are left out because the span attributes on the other
 * cell cover them. Text and attribute values pass through escape before they are written.
 */
package uk.org.synotra.table;

import java.util.Collection;

import uk.org.synotra.util.string.StringUtils;

/**
 * Renders a {@link Table} to an HTML fragment.
 */
public class TableRenderer
{

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private TableRenderer() {
    }

    /**
     * Render a table to an HTML fragment.
     *
     * @param table to render
     * @return String containing the HTML fragment
     */
    public static String renderTable( Table table ) {
        StringBuilder out = new StringBuilder();
        appendTable( out, table );
        return out.toString();
    }

    /**
     * Append an HTML fragment of a {@link Table} to a {@link StringBuilder}
     *
     * @param out the builder to append to
     * @param table the table to render
     * @return out
     */
    public static StringBuilder appendTable( StringBuilder out,
                                             Table table ) {

        // make sure our tables are "fixed" e.g. processed for colspan & rowspan
        table.fixTable();

        // Only TRUE opens the two wrapper divs; the closing switch at the end uses the same test,
        // so the tags always pair up. When TRUE, the table style appears on the outer div and
        // again on the table tag.
        switch ( table.getSortable() ) {
            case TRUE:
                out.append( "<div class=\"dataGridHeader\"" );
                if ( StringUtils.isStringNotEmpty( table.getStyle() ) ) {
                    out.append( " style=\"" ).append( escape( table.getStyle() ) ).append( '"' );
                }
                out.append( "><div class=\"dataGridContent\">" );
                break;
        }

        out.append( "<table cellpadding=\"0\" cellspacing=\"0\"" );
        // For sortable tables the fixed grid classes and any table style class share one class
        // attribute, such as class="scrolltablestyle style-even x".
        switch ( table.getSortable() ){
            case TRUE:
                out.append( " class=\"scrolltablestyle style-even" );
                if ( StringUtils.isStringNotEmpty( table.getStyleClass() ) ) {
                    out.append( ' ' ).append( escape( table.getStyleClass() ) );
                }
                out.append( '"' );
                break;

            case FALSE:
            case DEFAULT:
                if ( StringUtils.isStringNotEmpty( table.getStyleClass() ) ) {
                    out.append( " class=\"" ).append( escape( table.getStyleClass() ) ).append( '"' );
                }
                break;
        }

        if ( StringUtils.isStringNotEmpty( table.getStyle() ) ) {
            out.append( " style=\"" ).append( escape( table.getStyle() ) ).append( "\"" );
        }

        if ( StringUtils.isStringNotEmpty( table.getId() ) ) {
            out.append( " id=\"" ).append( escape( table.getId() ) ).append( "\"" );
        }

        out.append( ">\n" );

        Collection<Header> headers = table.getHeaders();
        if ( !headers.isEmpty() ) {

            out.append( "<thead><tr>" );

            for ( Header header : table.getHeaders() ) {
                // Headers merged into a neighbour are skipped here because the neighbour's colspan
                // covers them.
                if ( header.containsContent() ) {

                    out.append( "<th" );

                    if ( StringUtils.isStringNotEmpty( header.getWidth() ) ) {
                        out.append( " width=\"" ).
                                append( escape( header.getWidth() ) ).
                                append( "\"" );
                    }

                    // Resolved against the table's own setting, so a DEFAULT header follows the
                    // table.
                    boolean sortable = header.isSortable();
                    // Tracks whether the class attribute was opened, so one closing quote is
                    // written. Sortable with style class x gives class="sortable x"; style class x
                    // alone gives class="x".
                    boolean addClass = false;

                    if ( sortable ) {
                        out.append( " class=\"sortable" );
                        addClass = true;
                    }

                    if ( StringUtils.isStringNotEmpty( header.getStyleClass() ) ) {
                        if ( addClass ) {
                            out.append( ' ' );
                        }
                        out.append( escape( header.getStyleClass() ) );
                        addClass = true;
                    }

                    if ( addClass ) {
                        out.append( "\"" );
                    }

                    if ( StringUtils.isStringNotEmpty( header.getStyle() ) ) {
                        out.append( " style=\"" ).
                                append( escape( header.getStyle() ) ).
                                append( "\"" );
                    }

                    cellAlignment( out, header );
                    cellSpan( out, header );

                    out.append( ">" );

                    // A sortable header wraps its text in a link with an empty fragment target.
                    if ( sortable ) {
                        out.append( "<a href=\"#\">" );
                    }
                    out.append( escape( header.getValue() ) );
                    if ( sortable ) {
                        out.append( "</a>" );
                    }

                    out.append( "</th>" );
                }
            }
            out.append( "</tr></thead>\n" );
        }

        out.append( "<tbody>\n" );

        for ( Row row : table.getRows() ) {
            out.append( "<tr>" );

            for ( Cell cell : row ) {
                if ( cell.containsContent() ) {
                    // Looked up by the cell's column only to copy the column width; getHeader
                    // gives null for a column with no header, so rows wider than the header row
                    // still render.
                    Header header = table.getHeader( cell.getIndex() );

                    out.append( "<td" );

                    if ( header != null && StringUtils.isStringNotEmpty( header.getWidth() ) ) {
                        out.append( " width=\"" ).
                                append( escape( header.getWidth() ) ).
                                append( "\"" );
                    }

                    if ( StringUtils.isStringNotEmpty( cell.getStyle() ) ) {
                        out.append( " style=\"" ).
                                append( escape( cell.getStyle() ) ).
                                append( "\"" );
                    }

                    if ( StringUtils.isStringNotEmpty( cell.getStyleClass() ) ) {
                        out.append( " class=\"" ).
                                append( escape( cell.getStyleClass() ) ).
                                append( "\"" );
                    }

                    cellAlignment( out, cell );
                    cellSpan( out, cell );

                    out.append( ">" ).
                            append( escape( cell.getValue() ) ).
                            append( "</td>" );
                }
            }

            out.append( "</tr>\n" );
        }

        out.append( "</tbody>\n" );

        out.append( "</table>\n" );

        switch ( table.getSortable() ) {
            case TRUE:
                out.append( "</div></div>" );
                break;
        }

        return out;
    }

    private static String escape( String value ) {
        // A null value becomes the text null.
        String s = String.valueOf( value );
        StringBuilder sb = new StringBuilder( s.length() );
        for ( int i = 0; i < s.length(); i++ ) {
            char c = s.charAt( i );
            // These five characters are replaced so that a value cannot end a quoted attribute or
            // open a tag. For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
            switch ( c ) {
                case '&': sb.append( "&amp;" ); break;
                case '<': sb.append( "&lt;" ); break;
                case '>': sb.append( "&gt;" ); break;
                case '"': sb.append( "&quot;" ); break;
                case '\'': sb.append( "&#39;" ); break;
                default: sb.append( c );
            }
        }
        return sb.toString();
    }

    /**
     * Spans of 1 are the HTML default, so attributes are written only for larger spans.
     */
    private static void cellSpan( StringBuilder out,
                                  Cell cell ) {
        // row span
        if ( cell.getRowSpan() > 1 ) {
            out.append( " rowspan=\"" ).
                    append( cell.getRowSpan() ).
                    append( '"' );
        }

        if ( cell.getColSpan() > 1 ) {
            out.append( " colspan=\"" ).
                    append( cell.getColSpan() ).
                    append( '"' );
        }

    }

    /**
     * CENTER and CENTRE both give center; any other alignment, LEFT included, adds no attribute.
     */
    private static void cellAlignment( StringBuilder out,
                                       Cell cell ) {
        switch ( cell.getTextAlignment() ) {
            case RIGHT:
                out.append( " align=\"right\"" );
                break;

            case CENTER:
            case CENTRE:
                out.append( " align=\"center\"" );
                break;
        }
    }

}
