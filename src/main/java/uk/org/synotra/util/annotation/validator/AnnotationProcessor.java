/*
 * Plugs the scanner into javac. init builds the scanner once from the processing environment, and
 * each round's process call passes all root elements of that round to it, whatever annotations
 * they carry.
 */
package uk.org.synotra.util.annotation.validator;

import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.TypeElement;

import uk.org.synotra.util.javac.JavacUtils;

/**
 * Runs the {@link AnnotationScanner} over every type javac compiles; it claims no annotation.
 */
@SupportedAnnotationTypes( "*" )
@SupportedOptions( { "failHashCodeEquals", "warnMissingJavadocs", "failMissingJavadocs" } )
public class AnnotationProcessor
    extends AbstractProcessor
{

    private AnnotationScanner scanner;

    @Override
    public synchronized void init( ProcessingEnvironment processingEnv )
    {
        super.init( processingEnv );
        scanner = new AnnotationScanner( new JavacUtils( processingEnv ) );
    }

    @Override
    public SourceVersion getSupportedSourceVersion()
    {
        // Accepts the newest source level of the running compiler, so no source-version warning is
        // raised.
        return SourceVersion.latestSupported();
    }

    @Override
    public boolean process( Set<? extends TypeElement> annotations, RoundEnvironment roundEnv )
    {
        scanner.scan( roundEnv.getRootElements() );
        // Returning false leaves every annotation unclaimed, so other processors still receive
        // them despite the "*" pattern.
        return false;
    }

}
