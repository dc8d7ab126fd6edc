/*
 * Checks, during annotation processing, that a type's members agree with its instance-control,
 * concurrency and documentation markers, and reports violations as compiler errors or warnings by
 * message key. scanTypeStart records the type's modifiers and markers in a Meta. scanConstructor,
 * scanMethod and scanField then report member-level problems at once and set has* flags in that
 * same Meta. scanTypeEnd combines those flags to check singleton and no-instance shape,
 * hashCode/equals pairing, lock contract methods and markers inherited from supertypes. The member
 * checks read the class flags, so scanTypeStart must run before a type's members and scanTypeEnd
 * after them. Options fetched with getOption switch the Javadoc and hashCode/equals checks on or
 * off.
 */
package uk.org.synotra.util.annotation.validator;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import com.sun.source.util.Trees;
import javax.annotation.concurrent.NotThreadSafe;
import javax.annotation.concurrent.ThreadSafe;
import javax.lang.model.element.AnnotationMirror;
import javax.lang.model.element.Element;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.PackageElement;
import javax.lang.model.element.TypeElement;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.DeclaredType;
import javax.lang.model.type.MirroredTypeException;
import javax.lang.model.type.MirroredTypesException;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;

import uk.org.synotra.annotations.Contract;
import uk.org.synotra.annotations.NoInstance;
import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.Singleton;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.javac.JavacUtils;
import uk.org.synotra.util.string.StringUtils;

/**
 * Part of the AnnotationProcesser tool that tests various annotations for compatibility
 */
public class AnnotationScanner
    extends AbstractCodeAnalyser
{

    /**
     * Type elements are resolved once per scanner through the superclass's elements field. That
     * field is already set because super(javacUtils) runs before field initialisers. The Lock and
     * annotation elements serve as identity targets for the equals and isSameType comparisons
     * below.
     */
    private final TypeElement java_lang_Object = elements.getTypeElement( "java.lang.Object" );
    private final TypeElement java_util_concurrent_locks_Lock = elements.getTypeElement( Lock.class.getName() );
    private final TypeElement uk_org_synotra_annotations_Contract = elements.getTypeElement( Contract.class.getName() );
    private final TypeElement uk_org_synotra_annotations_Lock = elements.getTypeElement( uk.org.synotra.annotations.Lock.class.getName() );
    private final TypeElement net_jcip_annotations_NotThreadSafe = elements.getTypeElement( "net.jcip.annotations.NotThreadSafe" );
    private final TypeElement javax_annotation_concurrent_NotThreadSafe = elements.getTypeElement( NotThreadSafe.class.getName() );
    private final TypeElement uk_org_synotra_annotations_ReadLock = elements.getTypeElement( ReadLock.class.getName() );
    private final TypeElement uk_org_synotra_annotations_WriteLock = elements.getTypeElement( WriteLock.class.getName() );
    private final TypeElement net_jcip_annotations_ThreadSafe = elements.getTypeElement( "net.jcip.annotations.ThreadSafe" );
    private final TypeElement javax_annotation_concurrent_ThreadSafe = elements.getTypeElement( ThreadSafe.class.getName() );

    private final boolean warnMissingJavadocs;
    private final boolean errorMissingJavadocs;
    /**
     * Unlike the two Javadoc options, this one is given true as its default argument, so the
     * hashCode/equals pairing check runs unless the option says otherwise.
     */
    private final boolean failHashCodeEquals = getOption( "failHashCodeEquals", true );

    public AnnotationScanner( JavacUtils javacUtils )
    {
        super( javacUtils );

        // When both Javadoc options are set, testJavadoc reports an error rather than a warning.
        warnMissingJavadocs = getOption( "warnMissingJavadocs", false );
        errorMissingJavadocs = getOption( "failMissingJavadocs", false );
    }

    @Override
    protected MetaData createMetadata()
    {
        // The casts to Meta in every scan method depend on this override returning that subclass.
        return new Meta();
    }

    /**
     * Per-type state: scanTypeStart fills the class fields, the member callbacks set the has*
     * flags, and scanTypeEnd reads them all to report whole-class violations.
     */
    private static class Meta
        extends MetaData
    {

        TypeElement classElement;
        TypeMirror classType;
        boolean classFinal;
        boolean classAbstract;
        boolean classSingleton;
        boolean classNoInstance;
        boolean classThreadSafe;
        boolean classNotThreadSafe;

        /**
         * A default constructor here means one with no parameters. scanConstructor assigns the
         * access flags below rather than accumulating them.
         */
        boolean hasDefaultConstructor;
        boolean hasPackageDefaultConstructor;
        boolean hasPublicDefaultConstructor;
        boolean hasPrivateDefaultConstructor;
        boolean hasNonDefaultConstructor;
        boolean hasPackageNonDefaultConstructor;
        boolean hasPublicNonDefaultConstructor;
        boolean hasPrivateNonDefaultConstructor;
        boolean hasStaticAccessor;
        boolean hasInstanceField;
        boolean hasPublicInstanceField;
        boolean hasInstanceMethod;
        boolean hasPublicInstanceMethod;
        /**
         * Kept as elements so that scanTypeEnd can attach the pairing error to whichever method is
         * present.
         */
        boolean hasHashCode;
        ExecutableElement hashCode;
        boolean hasEquals;
        ExecutableElement equals;
        boolean hasLock;
        boolean hasReadLock;
        boolean hasWriteLock;

    }

    @Override
    protected boolean filter( TypeElement element )
    {
        return !(element instanceof PackageElement);
    }

    /**
     * Each constant carries the message key that is reported, with the element's simple name, when
     * that kind of element has no Javadoc.
     */
    protected static enum DocType
    {
        CONSTANT( "javadoc.missing.constant" ),
        CONSTRUCTOR( "javadoc.missing.constructor" ),
        FIELD( "javadoc.missing.field" ),
        METHOD( "javadoc.missing.method" ),
        TYPE( "javadoc.missing.type" );

        private final String key;

        private DocType( String key )
        {
            this.key = key;
        }

        public String getKey()
        {
            return key;
        }
    }

    /**
     * Does nothing unless one of the Javadoc options is set. Private elements and those javac
     * generates are exempt, and an empty doc comment counts as missing.
     */
    protected void testJavadoc( Element element, DocType type )
    {
        if( warnMissingJavadocs || errorMissingJavadocs ) {
            final Set<Modifier> modifiers = element.getModifiers();
            // Trees.getTree returns null for elements without a source tree, so elements read only
            // from compiled classes are skipped even when they are non-private and explicit.
            if( !modifiers.contains( Modifier.PRIVATE ) &&
                elements.getOrigin( element ) == Elements.Origin.EXPLICIT &&
                Trees.instance( javacUtils.getProcessingEnvironment() ).getTree( element ) != null &&
                StringUtils.isStringEmpty( elements.getDocComment( element ) ) ) {
                // Error takes precedence when both options are enabled.
                if( errorMissingJavadocs ) {
                    error( element, type.getKey(), element.getSimpleName() );
                } else {
                    warn( element, type.getKey(), element.getSimpleName() );
                }
            }
        }
    }

    protected final <A extends Annotation> boolean hasAnnotation( TypeElement element, Class<A> c )
    {
        // Uses the reflective getAnnotation on the element, so the annotation class must be
        // loadable by the processor. A null result means the annotation is absent.
        return element.getAnnotation( c ) != null;
    }

    @Override
    @SuppressWarnings("CollectionWithoutInitialCapacity")
    protected void scanTypeStart( TypeElement element )
    {
        Meta meta = (Meta) getMetaData();

        // Class-level facts are recorded before any member is scanned, because the member
        // callbacks read classSingleton and classNoInstance to report errors immediately.
        meta.classElement = element;
        meta.classType = element.asType();

        final Set<Modifier> modifiers = element.getModifiers();

        meta.classFinal = modifiers.contains( Modifier.FINAL );
        meta.classAbstract = modifiers.contains( Modifier.ABSTRACT );

        meta.classNoInstance = hasAnnotation( element, NoInstance.class );
        meta.classSingleton = hasAnnotation( element, Singleton.class );

        // Either the net.jcip or the javax.annotation.concurrent variant counts; a class carrying
        // both flavours still just sets the flag.
        meta.classNotThreadSafe = hasAnnotation( element, net.jcip.annotations.NotThreadSafe.class ) || hasAnnotation( element, NotThreadSafe.class );
        meta.classThreadSafe = hasAnnotation( element, net.jcip.annotations.ThreadSafe.class ) || hasAnnotation( element, ThreadSafe.class );

        // Test if both @NoInstance & @Sinmgleton are declared
        if( meta.classNoInstance && meta.classSingleton ) {
            error( element, "noinstance.singleton" );
        }

        // A type with both thread-safety markers is rejected here, but the remaining checks still
        // run for it.
        if( meta.classNotThreadSafe && meta.classThreadSafe ) {
            error( element, "concurrency.exclusive" );
        }

        testJavadoc( element, DocType.TYPE );
    }

    @Override
    protected void scanTypeEnd( TypeElement element )
    {
        Meta meta = (Meta) getMetaData();

        if( meta.classSingleton ) {
            // Must have at least access method to the singleton instance
            if( !meta.hasInstanceField && !meta.hasInstanceMethod ) {
                error( element, Singleton.class, "singleton.noinstance" );
            }

            // Must have an accessor method
            if( !meta.hasStaticAccessor ) {
                error( element, Singleton.class, "singleton.noaccessor", meta.classType );
            }

            // Cannot have a non default constructor
            if( meta.hasNonDefaultConstructor ) {
                error( element, Singleton.class, "constructor.nondefault" );
            }
        }

        if( meta.classNoInstance ) {
            if( meta.hasInstanceField || meta.hasInstanceMethod ) {
                error( element, NoInstance.class, "noinstance.instance" );
            }

            if( meta.hasStaticAccessor ) {
                error( element, NoInstance.class, "noinstance.accessor" );
            }

            // Requires a private parameterless constructor. A @NoInstance class whose no-arg
            // constructor is package-private fails here and also in scanConstructor.
            if( !meta.hasPrivateDefaultConstructor ) {
                error( element, NoInstance.class, "constructor.default.private" );
            }

            if( meta.hasNonDefaultConstructor ) {
                error( element, NoInstance.class, "constructor.nondefault" );
            }
        }

        // Test if hashCode/equals are both declared or not
        if( failHashCodeEquals && (meta.hasEquals || meta.hasHashCode) && (meta.hasEquals ^ meta.hasHashCode) ) {
            if( meta.hasEquals ) {
                error( meta.equals, "required.hashCode", meta.classElement.getQualifiedName() );
            } else {
                error( meta.hashCode, "required.equals", meta.classElement.getQualifiedName() );
            }
        }

        // Test that if @NotThreadSafe is set then no Lock methods exist
        if( meta.classNotThreadSafe && (meta.hasLock || meta.hasReadLock || meta.hasWriteLock) ) {
            error( element, NotThreadSafe.class, "concurrency.nothreadsafe.concurrent" );
        }

        // Test that if @ThreadSafe is set then if any Lock methods are present that the contract is completed
        if( meta.classThreadSafe ) {
            if( meta.hasLock ) {
                testConcurrencyContract( meta, uk.org.synotra.annotations.Lock.class );
            }
            if( meta.hasReadLock ) {
                testConcurrencyContract( meta, ReadLock.class );
            }
            if( meta.hasWriteLock ) {
                testConcurrencyContract( meta, WriteLock.class );
            }
        } else // Test if not @ThreadSafe is declared if a Lock method is present
        if( meta.hasLock || meta.hasReadLock || meta.hasWriteLock ) {
            error( element, ThreadSafe.class, "concurrency.threadsafe.not.declared", element.getSimpleName() );
        }

        // scan through all super types and if any have @ThreadSafe or @NotThreadSafe then validate it against meta.classThreadSafe
        boolean ts = false;
        boolean nts = false;
        // Example: if a superclass is @ThreadSafe and the subclass declares neither marker, ts
        // becomes true and the subclass gets concurrency.threadsafe.not.declared. If the subclass
        // declares @ThreadSafe, both branches are skipped.
        for( AnnotationMirror am: javacUtils.getSuperTypeAnnotations( meta.classElement ) ) {
            Element te = am.getAnnotationType().asElement();
            // te is never null, while a marker whose library is not on the class path is.
            if( (te.equals( net_jcip_annotations_ThreadSafe ) || te.equals( javax_annotation_concurrent_ThreadSafe )) && !meta.classThreadSafe ) {
                ts = true;
            } else if( (te.equals( net_jcip_annotations_NotThreadSafe ) || te.equals( javax_annotation_concurrent_NotThreadSafe )) && !meta.classThreadSafe ) {
                nts = true;
            }
        }
        if( ts && !meta.classThreadSafe ) {
            error( element, ThreadSafe.class, "concurrency.threadsafe.not.declared", element.getSimpleName() );
        }
        // A supertype marked not thread-safe requires the type to declare that marker too, unless
        // the type is itself marked thread-safe.
        if( nts && !meta.classNotThreadSafe ) {
            error( element, NotThreadSafe.class, "concurrency.nothreadsafe.concurrent" );
        }

    }

    /**
     * Test that a Contract for a @Lock is valid
     *
     * @param meta  MetaData
     * @param clazz Lock class annotation reference
     */
    private void testConcurrencyContract( Meta meta, Class clazz )
    {
        // The contract method is looked up in the type by the lock annotation's simple name, as
        // returned by StringUtils.lowercase.
        final String name = StringUtils.lowercase( clazz.getSimpleName() );
        ExecutableElement ee = javacUtils.getExecutableElement( meta.classElement, elements.getName( name ), true );
        // Contract problems only produce warnings. valid tracks the structural rules, and any
        // structural failure leads to a single combined error at the end.
        boolean valid = ee != null;
        if( valid ) {
            // te is the type reported as holding the method; it is used only as a message
            // argument.
            final TypeElement te = javacUtils.getTypeElementForExecutableElement( meta.classElement, elements.getName( name ), true );

            // Ensure that the @Contract is valid for the given method
            Contract contract = ee.getAnnotation( Contract.class );
            if( contract != null ) {
                List<Object> contracts = new ArrayList<>();
                try {
                    // Reading a Class-valued annotation member during processing throws, and the
                    // exception carries the type mirrors. MirroredTypeException is caught first
                    // because it extends MirroredTypesException. If value() returns normally,
                    // contracts stays empty and the warning below fires.
                    contract.value();
                } catch( MirroredTypeException mte ) {
                    contracts.add( mte.getTypeMirror() );
                } catch( MirroredTypesException mte ) {
                    contracts.addAll( mte.getTypeMirrors() );
                }
                boolean found = false;
                // Each mirror's toString is compared with the lock annotation's Class.getName().
                // For example, a contract listing uk.org.synotra.annotations.ReadLock satisfies
                // the @ReadLock check.
                final String className = clazz.getName();
                for( Object c: contracts ) {
                    if( className.equals( c.toString() ) ) {
                        found = true;
                        break;
                    }
                }
                if( !found ) {
                    warn( meta.classElement, clazz, "contract.invalid", te, name, clazz.getName() );
                }
            } else {
                warn( meta.classElement, clazz, "contract.missing.method", te, name, clazz.getName() );
            }

            // Must be private, or protected and final
            if( valid ) {
                final Set<Modifier> modifiers = ee.getModifiers();
                // Example: a private method or a protected final method passes. A protected
                // non-final method, a public method or a package-private method fails.
                valid = modifiers.contains( Modifier.PRIVATE ) || (modifiers.contains( Modifier.FINAL ) && modifiers.contains( Modifier.PROTECTED ));
            }

            // Must not have any parameters or throws
            if( valid ) {
                valid = ee.getParameters().isEmpty() && ee.getThrownTypes().isEmpty();
            }

            // returnType must be a Lock
            if( valid ) {
                // Compares elements, so the declared return type must be exactly
                // java.util.concurrent.locks.Lock. A method returning ReentrantLock resolves to a
                // different element and fails.
                Element re = types.asElement( ee.getReturnType() );
                valid = java_util_concurrent_locks_Lock.equals( re );
                if( !valid ) {
                    System.out.println( meta.classElement + " returnType " + name + " " + java_util_concurrent_locks_Lock.hashCode() + " " + Objects.hashCode( re ) );
                }
            }

            if( !valid ) {
                error( meta.classElement, clazz, "concurrency.threadsafe.contract", meta.classElement.getSimpleName(), clazz.getSimpleName() );
            }
        } else {
            // Missing method ref
            error( meta.classElement, clazz, "concurrency.threadsafe.contract.method", meta.classElement.getSimpleName(), clazz.getSimpleName(), name );
        }
    }

    @Override
    protected void scanConstructor( ExecutableElement constructor )
    {
        Meta meta = (Meta) getMetaData();

        final Set<Modifier> modifiers = constructor.getModifiers();

        final boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        final boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        final boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        // Package access is inferred as the absence of all three access modifiers.
        final boolean isPackage = !isPublic && !isPrivate && !isProtected;
        final boolean isStatic = modifiers.contains( Modifier.STATIC );

        // At most one parameterless constructor can exist, so its flags are set once. The
        // non-default flags below are overwritten by each parameterised constructor scanned.
        if( constructor.getParameters().isEmpty() ) {
            meta.hasDefaultConstructor = true;
            meta.hasPackageDefaultConstructor = isPackage;
            meta.hasPrivateDefaultConstructor = isPrivate;
            meta.hasPublicDefaultConstructor = isPublic;

            // Reported per constructor, in addition to the class-level constructor.default.private
            // check in scanTypeEnd.
            if( meta.classNoInstance && !isPrivate ) {
                error( constructor, NoInstance.class, "noinstance.default.constructor" );
            }
        } else {
            meta.hasNonDefaultConstructor = true;
            meta.hasPackageNonDefaultConstructor = isPackage;
            meta.hasPrivateNonDefaultConstructor = isPrivate;
            meta.hasPublicNonDefaultConstructor = isPublic;

            if( meta.classSingleton ) {
                error( constructor, Singleton.class, "constructor.nondefault" );
            }

            if( meta.classNoInstance ) {
                error( constructor, NoInstance.class, "constructor.nondefault" );
            }
        }

        testJavadoc( constructor, DocType.CONSTRUCTOR );
    }

    @Override
    protected void scanMethod( ExecutableElement method )
    {
        Meta meta = (Meta) getMetaData();

        final Set<Modifier> modifiers = method.getModifiers();

        final boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        final boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        final boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        final boolean isPackage = !isPublic && !isPrivate && !isProtected;
        final boolean isStatic = modifiers.contains( Modifier.STATIC );

        // Example: public static Foo getInstance() in Foo sets hasStaticAccessor. By contrast,
        // public static Foo of(int n) in a @Singleton Foo is reported as an error.
        if( isStatic ) {
            if( isPublic && meta.classType.equals( method.getReturnType() ) ) {
                if( method.getParameters().isEmpty() ) {
                    meta.hasStaticAccessor = true;
                } else {
                    if( meta.classSingleton ) {
                        error( method, Singleton.class, "singleton.instance.ref.noargs" );
                    }
                }
            }
        } else {
            // Any non-static method marks the type as having instance members. That satisfies the
            // @Singleton instance requirement and violates @NoInstance.
            meta.hasInstanceMethod = true;
            meta.hasPublicInstanceMethod |= isPublic;

            if( meta.classNoInstance ) {
                error( method, NoInstance.class, "noinstance.instance.method" );
            }
        }

        // Protected methods are flagged only for @NoInstance types, whether static or not.
        if( isProtected ) {
            if( meta.classNoInstance ) {
                error( method, NoInstance.class, "protected.useless" );
            }
        }

        // Track "hashCode" & "equals" methods
        final String name = method.getSimpleName().toString();
        List<? extends VariableElement> params = method.getParameters();
        // Only the exact overriding signatures are tracked: hashCode() with no parameters, and
        // equals with one parameter whose type equals Object's. An overload such as equals(Foo) is
        // ignored.
        if( "hashCode".equals( name ) && params.isEmpty() ) {
            meta.hasHashCode = true;
            meta.hashCode = method;
        } else if( "equals".equals( name ) && params.size() == 1 ) {
            TypeMirror paramType = params.get( 0 ).asType();
            if( java_lang_Object.asType().equals( paramType ) ) {
                meta.hasEquals = true;
                meta.equals = method;
            }
        }

        // Test that @Lock,@ReadLock & @WriteLock are mutually exclusive
        final boolean hasLock = method.getAnnotation( uk.org.synotra.annotations.Lock.class ) != null;
        final boolean hasReadLock = method.getAnnotation( ReadLock.class ) != null;
        final boolean hasWriteLock = method.getAnnotation( WriteLock.class ) != null;
        // The per-method values are folded into Meta so that scanTypeEnd knows which lock kinds
        // the type uses.
        meta.hasLock |= hasLock;
        meta.hasReadLock |= hasReadLock;
        meta.hasWriteLock |= hasWriteLock;
        // Any two of the three lock annotations on one method is an error.
        if( (hasLock && (hasReadLock || hasWriteLock)) || (hasReadLock && hasWriteLock) ) {
            error( method, ThreadSafe.class, "concurrency.lock.exclusive", name );
        }
        // scan annotations for any overridden types
        for( AnnotationMirror am: javacUtils.getAllMethodAnnotations( method ) ) {
            DeclaredType declaredType = am.getAnnotationType();

            testLockOverride( method, declaredType, uk_org_synotra_annotations_Lock, hasLock, uk.org.synotra.annotations.Lock.class, hasReadLock, ReadLock.class, hasWriteLock, WriteLock.class );
            testLockOverride( method, declaredType, uk_org_synotra_annotations_ReadLock, hasReadLock, ReadLock.class, hasLock, uk.org.synotra.annotations.Lock.class, hasWriteLock, WriteLock.class );
            testLockOverride( method, declaredType, uk_org_synotra_annotations_WriteLock, hasWriteLock, WriteLock.class, hasLock, uk.org.synotra.annotations.Lock.class, hasReadLock, ReadLock.class );
        }

        testJavadoc( method, DocType.METHOD );
    }

    /**
     * Acts only when declaredType is typeElement's annotation. The override warning is given when
     * the method lacks that annotation itself and neither checkLock1 nor checkLock2 is true.
     */
    private void testLockOverride( ExecutableElement method, DeclaredType declaredType, TypeElement typeElement, boolean matchLock, Class classLock, boolean checkLock1, Class classLock1, boolean checkLock2, Class classLock2 )
    {
        // Example: an annotation of type ReadLock on a method that itself carries @WriteLock
        // reaches the checkLock2 branch and reports ReadLock as incompatible with WriteLock. If
        // the method has no lock annotation, all three flags are false and the override warning is
        // given.
        if( types.isSameType( declaredType, typeElement.asType() ) ) {
            if( checkLock1 ) {
                error( method, classLock1, "concurrency.lock.incompatible", method.getSimpleName(), classLock.getSimpleName(), classLock1.getSimpleName() );
            }
            if( checkLock2 ) {
                error( method, classLock2, "concurrency.lock.incompatible", method.getSimpleName(), classLock.getSimpleName(), classLock2.getSimpleName() );
            } else if( !checkLock1 && !matchLock ) {
                warn( method, classLock, "concurrency.lock.override", method.getSimpleName(), classLock.getSimpleName() );
            }
        }
    }

    @Override
    protected void scanField( VariableElement var )
    {
        Meta meta = (Meta) getMetaData();

        final Set<Modifier> modifiers = var.getModifiers();

        final boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        final boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        final boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        final boolean isPackage = !isPublic && !isPrivate && !isProtected;
        final boolean isStatic = modifiers.contains( Modifier.STATIC );
        final boolean isFinal = modifiers.contains( Modifier.FINAL );

        // Any non-static field counts as an instance field, whatever its type.
        if( !isStatic ) {
            meta.hasInstanceField = true;
            meta.hasPublicInstanceField |= isPublic;

            if( meta.classNoInstance ) {
                error( var, NoInstance.class, "noinstance.instance.field" );
            }
        }

        // For a type that is both @Singleton and @NoInstance, only the singleton error is given
        // here; scanTypeStart already rejects that pair.
        if( isProtected ) {
            if( meta.classSingleton ) {
                error( var, Singleton.class, "protected.useless" );
            } else if( meta.classNoInstance ) {
                error( var, NoInstance.class, "protected.useless" );
            }
        }

        // Check if the field is of the class type
        if( meta.classType.equals( var.asType() ) ) {

            // Applies to fields whose type equals the class type exactly. A @Singleton's instance
            // reference must be both static and private, and each violation is a separate error.
            if( meta.classNoInstance ) {
                error( var, NoInstance.class, "noinstance.instance.ref" );
            }

            if( meta.classSingleton ) {
                if( !isStatic ) {
                    error( var, Singleton.class, "singleton.instance.ref.nonstatic" );
                }
                if( !isPrivate ) {
                    error( var, Singleton.class, "singleton.instance.ref.nonprivate" );
                }
            }
        }

        // Static final fields are checked as constants, e.g. public static final int MAX. All
        // other fields, including static non-final ones, use the field key.
        testJavadoc( var, isStatic && isFinal ? DocType.CONSTANT : DocType.FIELD );
    }

}
