/*
 * Drives a depth-first walk over the types of a compilation round. scan picks out the types, and
 * scanType skips any that the subclass's filter rejects. For each remaining type it hands the
 * subclass its constructors, methods, fields and nested types, in that order, between
 * scanTypeStart and scanTypeEnd. Each scanned type gets fresh metadata from createMetadata, held
 * in one field that is saved before the type and restored after it, so a nested type never
 * overwrites its enclosing type's data. Hooks report through error and warn, which look up a keyed
 * text, fill its placeholders and pass it to javac's Messager against an element.
 */
package uk.org.synotra.util.annotation.validator;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Map;
import java.util.ResourceBundle;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.util.ElementFilter;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

import uk.org.synotra.util.javac.JavacUtils;

/**
 * Walks the types javac compiles and hands each member to a hook, reporting through javac's
 * Messager with the texts of messages.properties beside this class.
 */
public abstract class AbstractCodeAnalyser
{

    /**
     * Loaded once, when the class loads; a key missing from the bundle makes getString throw
     * MissingResourceException when that message is printed.
     */
    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle( AbstractCodeAnalyser.class.getPackageName() + ".messages" );

    protected final Elements elements;
    protected final Types types;
    protected final JavacUtils javacUtils;
    /**
     * Null outside a scan; during a scan it holds the metadata of the type currently being walked.
     */
    private MetaData metaData;

    protected AbstractCodeAnalyser( JavacUtils javacUtils )
    {
        this.javacUtils = javacUtils;
        elements = javacUtils.getProcessingEnvironment().getElementUtils();
        types = javacUtils.getProcessingEnvironment().getTypeUtils();
    }

    /**
     * What is learned about the type being scanned; each type, nested ones too, has its own.
     */
    protected static class MetaData
    {
    }

    protected abstract MetaData createMetadata();

    protected final MetaData getMetaData()
    {
        return metaData;
    }

    /**
     * @return the value of javac's {@code -Aname=value}; {@code -Aname} alone means true
     */
    protected final boolean getOption( String name, boolean defaultValue )
    {
        // Examples: an absent option gives defaultValue; -Aname or -Aname= gives true;
        // -Aname=true, in any case, gives true; -Aname=false or -Aname=yes gives false, because
        // parseBoolean accepts only true.
        final Map<String, String> options = javacUtils.getProcessingEnvironment().getOptions();
        if( !options.containsKey( name ) ) {
            return defaultValue;
        }
        final String value = options.get( name );
        return value == null || value.isEmpty() || Boolean.parseBoolean( value );
    }

    /**
     * Scans each type among the elements of a round that passes {@link #filter}.
     */
    public void scan( Collection<? extends Element> rootElements )
    {
        for( TypeElement element: ElementFilter.typesIn( rootElements ) ) {
            scanType( element );
        }
    }

    private void scanType( TypeElement element )
    {
        // A rejected type is skipped together with all its nested types, because the recursion
        // below is never reached.
        if( !filter( element ) ) {
            return;
        }
        // Saved so that the enclosing type's metadata is back in place when this nested call
        // returns, even if a hook throws.
        final MetaData outer = metaData;
        metaData = createMetadata();
        try {
            scanTypeStart( element );
            for( ExecutableElement constructor: ElementFilter.constructorsIn( element.getEnclosedElements() ) ) {
                scanConstructor( constructor );
            }
            for( ExecutableElement method: ElementFilter.methodsIn( element.getEnclosedElements() ) ) {
                scanMethod( method );
            }
            for( VariableElement field: ElementFilter.fieldsIn( element.getEnclosedElements() ) ) {
                // fieldsIn also yields enum constants, which have kind ENUM_CONSTANT and are left
                // out here.
                if( field.getKind() == ElementKind.FIELD ) {
                    scanField( field );
                }
            }
            // Nested types are walked before scanTypeEnd, so the outer type's end hook runs only
            // after all its inner types are done.
            for( TypeElement type: ElementFilter.typesIn( element.getEnclosedElements() ) ) {
                scanType( type );
            }
            scanTypeEnd( element );
        } finally {
            metaData = outer;
        }
    }

    protected abstract boolean filter( TypeElement element );

    protected abstract void scanTypeStart( TypeElement element );

    protected abstract void scanConstructor( ExecutableElement constructor );

    protected abstract void scanMethod( ExecutableElement method );

    protected abstract void scanField( VariableElement var );

    protected abstract void scanTypeEnd( TypeElement element );

    protected final void error( Element element, String key, Object... args )
    {
        print( Diagnostic.Kind.ERROR, element, null, key, args );
    }

    /**
     * The message is prefixed with the annotation whose rule it reports.
     */
    protected final void error( Element element, Class<?> annotation, String key, Object... args )
    {
        print( Diagnostic.Kind.ERROR, element, annotation, key, args );
    }

    protected final void warn( Element element, String key, Object... args )
    {
        print( Diagnostic.Kind.WARNING, element, null, key, args );
    }

    protected final void warn( Element element, Class<?> annotation, String key, Object... args )
    {
        print( Diagnostic.Kind.WARNING, element, annotation, key, args );
    }

    private void print( Diagnostic.Kind kind, Element element, Class<?> annotation, String key, Object... args )
    {
        // MessageFormat fills {0}, {1} and so on from args. A single quote in a bundle text starts
        // a quoted section, so literal quotes must be doubled.
        String message = MessageFormat.format( MESSAGES.getString( key ), args );
        if( annotation != null ) {
            message = "@" + annotation.getSimpleName() + ": " + message;
        }
        javacUtils.getProcessingEnvironment().getMessager().printMessage( kind, message, element );
    }

}
