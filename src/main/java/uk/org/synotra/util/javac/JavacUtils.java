package uk.org.synotra.util.javac;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.processing.ProcessingEnvironment;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Name;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.ElementFilter;

/**
 * Lookups over javac's model of the types being compiled.
 */
public class JavacUtils
{

    private final ProcessingEnvironment processingEnvironment;

    public JavacUtils( ProcessingEnvironment processingEnvironment )
    {
        this.processingEnvironment = processingEnvironment;
    }

    public ProcessingEnvironment getProcessingEnvironment()
    {
        return processingEnvironment;
    }

    /**
     * @return the annotations on every class and interface {@code element} extends or implements,
     *         however far up
     */
    public List<AnnotationMirror> getSuperTypeAnnotations( TypeElement element )
    {
        final List<AnnotationMirror> annotations = new ArrayList<>();
        // getAnnotationMirrors gives only the annotations directly present on each supertype. The
        // annotations on element itself are not included.
        for( Element superType: getSuperTypes( element.asType(), new LinkedHashSet<>() ) ) {
            annotations.addAll( superType.getAnnotationMirrors() );
        }
        return annotations;
    }

    /**
     * @return the annotations on the methods of the supertypes that {@code method} overrides
     */
    public List<AnnotationMirror> getAllMethodAnnotations( ExecutableElement method )
    {
        // A method's enclosing element is its declaring type, so this cast holds for any method
        // passed in.
        final TypeElement type = (TypeElement) method.getEnclosingElement();
        final List<AnnotationMirror> annotations = new ArrayList<>();
        for( Element superType: getSuperTypes( type.asType(), new LinkedHashSet<>() ) ) {
            for( ExecutableElement m: ElementFilter.methodsIn( superType.getEnclosedElements() ) ) {
                // Same-named methods that are not overridden, such as overloads, are skipped.
                // Overriding is judged as seen from the declaring type.
                if( processingEnvironment.getElementUtils().overrides( method, m, type ) ) {
                    annotations.addAll( m.getAnnotationMirrors() );
                }
            }
        }
        return annotations;
    }

    private Set<Element> getSuperTypes( TypeMirror type, Set<Element> superTypes )
    {
        // java.lang.Object is among the supertypes, so it is reached as well.
        for( TypeMirror superType: processingEnvironment.getTypeUtils().directSupertypes( type ) ) {
            // A type is recursed into only the first time it is added. An interface reached by two
            // paths is therefore visited once, and the set keeps depth-first discovery order.
            if( superTypes.add( processingEnvironment.getTypeUtils().asElement( superType ) ) ) {
                getSuperTypes( superType, superTypes );
            }
        }
        return superTypes;
    }

    /**
     * @param superClasses whether to look in the superclasses when {@code element} has no such method
     * @return the first method called {@code name}, or null
     */
    public ExecutableElement getExecutableElement( TypeElement element, Name name, boolean superClasses )
    {
        final TypeElement type = getTypeElementForExecutableElement( element, name, superClasses );
        return type == null ? null : findMethod( type, name );
    }

    /**
     * @param superClasses whether to look in the superclasses when {@code element} has no such method
     * @return the type that declares the method {@link #getExecutableElement} finds, or null
     */
    public TypeElement getTypeElementForExecutableElement( TypeElement element, Name name, boolean superClasses )
    {
        // For Object and for interfaces, getSuperclass is NoType, which asElement maps to null,
        // ending the walk. Implemented interfaces are never searched.
        for( TypeElement type = element; type != null; type = superClasses ? (TypeElement) processingEnvironment.getTypeUtils().asElement( type.getSuperclass() ) : null ) {
            if( findMethod( type, name ) != null ) {
                return type;
            }
        }
        return null;
    }

    private ExecutableElement findMethod( TypeElement type, Name name )
    {
        // Only the simple name is compared, so among overloads the first enclosed one wins.
        for( ExecutableElement method: ElementFilter.methodsIn( type.getEnclosedElements() ) ) {
            if( method.getSimpleName().equals( name ) ) {
                return method;
            }
        }
        return null;
    }

}
