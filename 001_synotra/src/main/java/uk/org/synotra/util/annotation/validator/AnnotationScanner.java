/*
 * Checks, during annotation processing, that a type's shape matches its annotations: NoInstance,
 * Singleton, ThreadSafe and NotThreadSafe on the class, Lock, ReadLock and WriteLock on methods,
 * Contract on lock accessors, plus paired equals/hashCode and optional Javadoc presence. All
 * checks for one type share a single Meta object, reached through getMetaData and built by
 * createMetadata. scanTypeStart must run first because it records the class-level flags that
 * scanConstructor, scanMethod and scanField read while they report member errors and gather member
 * facts. scanTypeEnd then judges the gathered facts as a whole, so it must run after every member
 * is scanned. Problems are reported through error and warn with message keys, not thrown.
 */
package uk.org.synotra.util.annotation.validator;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.Lock;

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

import net.jcip.annotations.NotThreadSafe;
import net.jcip.annotations.ThreadSafe;

import uk.org.synotra.annotations.Contract;
import uk.org.synotra.annotations.NoInstance;
import uk.org.synotra.annotations.ReadLock;
import uk.org.synotra.annotations.Singleton;
import uk.org.synotra.annotations.WriteLock;
import uk.org.synotra.util.javac.JavacUtils;
import uk.org.synotra.util.string.StringUtils;

/**
 * Validates annotations on a class
 */
public class AnnotationScanner
        extends AbstractCodeAnalyser
{

    /**
     * These initializers read the inherited elements field, which works because Java runs field
     * initializers only after the super constructor has returned; the type elements are compared
     * by equality against annotation and return types later.
     */
    private final TypeElement java_lang_Object = elements.getTypeElement( "java.lang.Object" );
    private final TypeElement java_util_concurrent_locks_Lock = elements.getTypeElement( Lock.class.getName() );
    private final TypeElement uk_org_synotra_annotations_Contract = elements.getTypeElement( Contract.class.getName() );
    private final TypeElement uk_org_synotra_annotations_Lock = elements.getTypeElement( uk.org.synotra.annotations.Lock.class.getName() );
    private final TypeElement net_jcip_annotations_NotThreadSafe = elements.getTypeElement( NotThreadSafe.class.getName() );
    private final TypeElement uk_org_synotra_annotations_ReadLock = elements.getTypeElement( ReadLock.class.getName() );
    private final TypeElement uk_org_synotra_annotations_WriteLock = elements.getTypeElement( WriteLock.class.getName() );
    private final TypeElement net_jcip_annotations_ThreadSafe = elements.getTypeElement( ThreadSafe.class.getName() );

    /**
     * Javadoc checks run if either flag is set; when both are set, the error flag wins and an
     * error is raised instead of a warning.
     */
    private final boolean warnMissingJavadocs;
    /**
     * Read from the option key failMissingJavadocs, not errorMissingJavadocs, and defaults to
     * false.
     */
    private final boolean errorMissingJavadocs;

    /**
     * Defaults to true, so the equals/hashCode pairing check runs unless the option turns it off.
     */
    private final boolean failHashCodeEquals;

    public AnnotationScanner( JavacUtils javacUtils )
    {
        super( javacUtils );
        failHashCodeEquals = getOption( "failHashCodeEquals", true );
        warnMissingJavadocs = getOption( "warnMissingJavadocs", false );
        errorMissingJavadocs = getOption( "failMissingJavadocs", false );
    }

    /**
     * Every scan method casts getMetaData() to Meta, so this must keep returning a Meta or those
     * casts fail with ClassCastException.
     */
    @Override
    protected MetaData createMetadata()
    {
        return new Meta();
    }

    /**
     * Accepts every element except package elements.
     */
    @Override
    protected boolean filter( TypeElement element )
    {
        // Don't scan packages
        return !(element instanceof PackageElement);
    }

    /**
     * Reports only non-private elements whose doc comment StringUtils.isStringEmpty treats as
     * empty; the message key comes from the DocType and the element's simple name is the message
     * argument.
     */
    protected void testJavadoc( Element element,
                                DocType type )
    {
        // Test for missing javadocs
        if( warnMissingJavadocs || errorMissingJavadocs ) {
            Set<Modifier> modifiers = element.getModifiers();
            if( !modifiers.contains( Modifier.PRIVATE ) ) {
                if( StringUtils.isStringEmpty( elements.getDocComment( element ) ) ) {
                    if( errorMissingJavadocs ) {
                        error( element, type.getKey(), element.getSimpleName() );
                    }
                    else {
                        warn( element, type.getKey(), element.getSimpleName() );
                    }
                }
            }
        }
    }

    @Override
    protected void scanTypeStart( TypeElement element )
    {
        // Records the class-level flags that later member scans and scanTypeEnd depend on; they
        // must be set before any member of this type is scanned.
        Meta meta = (Meta) getMetaData();
        meta.classElement = element;
        meta.classType = element.asType();

        Set<Modifier> modifiers = element.getModifiers();

        meta.classFinal = modifiers.contains( Modifier.FINAL );
        meta.classAbstract = modifiers.contains( Modifier.ABSTRACT );
        meta.classNoInstance = element.getAnnotation( NoInstance.class ) != null;
        meta.classSingleton = element.getAnnotation( Singleton.class ) != null;
        meta.classNotThreadSafe = element.getAnnotation( NotThreadSafe.class ) != null;
        meta.classThreadSafe = element.getAnnotation( ThreadSafe.class ) != null;

        // A type cannot be both without instances and a single instance, so the pair is reported
        // at once on the type.
        if( meta.classNoInstance && meta.classSingleton ) {
            error( element, "noinstance.singleton" );
        }

        // The two concurrency annotations contradict each other and are reported together as one
        // exclusivity error.
        if( meta.classNotThreadSafe && meta.classThreadSafe ) {
            error( element, "concurrency.exclusive" );
        }

        testJavadoc( element, DocType.TYPE );
    }

    @Override
    protected void scanTypeEnd( TypeElement element )
    {
        // Works only on facts gathered by the member scans, so every member must already have been
        // visited.
        Meta meta = (Meta) getMetaData();

        // Singleton rules
        if( meta.classSingleton ) {

            // Must have instance fields or methods
            if( !meta.hasInstanceField && !meta.hasInstanceMethod ) {
                // A singleton with no instance state or behaviour has no reason to be
                // instantiated.
                error( element, Singleton.class, "singleton.noinstance" );
            }

            // Must have public accessor to instance
            if( !meta.hasStaticAccessor ) {
                // Raise error
                error( element, Singleton.class, "singleton.noaccessor", meta.classType );
            }

            // Reported here on the type as well as on each offending constructor by
            // scanConstructor.
            if( meta.hasNonDefaultConstructor ) {
                error( element, Singleton.class, "constructor.nondefault" );
            }

        }

        // NoInstance
        if( meta.classNoInstance ) {
            // NoInstance demands static-only content, a private no-arg constructor and no public
            // static accessor returning the type.
            if( meta.hasInstanceField || meta.hasInstanceMethod ) {
                error( element, NoInstance.class, "noinstance.instance" );
            }
            if( meta.hasStaticAccessor ) {
                error( element, NoInstance.class, "noinstance.accessor" );
            }
            if( !meta.hasPrivateDefaultConstructor ) {
                error( element, NoInstance.class, "constructor.default.private" );
            }
            if( meta.hasNonDefaultConstructor ) {
                error( element, NoInstance.class, "constructor.nondefault" );
            }
        }

        // scan for equals & hashCode Validation
        if( failHashCodeEquals && (meta.hasEquals || meta.hasHashCode) && (meta.hasEquals ^ meta.hasHashCode) ) {
            if( meta.hasEquals ) {
                error( meta.equals, "required.hashCode" );
            }
            else {
                error( meta.hashCode, "required.equals" );
            }
        }

        // A NotThreadSafe class must not use locks
        if( meta.classNotThreadSafe && (meta.hasLock || meta.hasReadLock || meta.hasWriteLock) ) {
            // Either it's thread safe or it isn't
            error( element, NotThreadSafe.class, "concurrency.nothreadsafe.concurrent" );
        }

        // Test Locks are valid
        if( meta.classThreadSafe ) {
            // Each lock kind used on any method needs its matching accessor method, checked by
            // testConcurrencyContract.
            if( meta.hasLock ) {
                testConcurrencyContract( meta, uk.org.synotra.annotations.Lock.class );
            }
            if( meta.hasReadLock ) {
                testConcurrencyContract( meta, ReadLock.class );
            }
            if( meta.hasWriteLock ) {
                testConcurrencyContract( meta, WriteLock.class );
            }
        }
        else {
            // Lock annotations on methods imply the class handles concurrency, so the class must
            // be declared ThreadSafe.
            if( meta.hasLock ||
                meta.hasReadLock ||
                meta.hasWriteLock ) {
                error( element, ThreadSafe.class, "concurrency.threadsafe.not.declared", element.getSimpleName() );
            }
        }

        // Test to see if we are violating a parent's ThreadSafe/NotThreadSafe contract
        boolean ts = false;
        // Both flags can become true only when this class is not itself ThreadSafe, so a
        // ThreadSafe class never inherits a violation from either parent annotation.
        boolean nts = false;
        // Example: the parent is NotThreadSafe and this class has neither annotation, so nts
        // becomes true and, since classNotThreadSafe is false, the error at the end is raised.
        for( AnnotationMirror am : javacUtils.getSuperTypeAnnotations( meta.classElement ) ) {
            Element te = am.getAnnotationType().asElement();
            if( net_jcip_annotations_ThreadSafe.equals( te ) && !meta.classThreadSafe ) {
                ts = true;
            }
            else if( net_jcip_annotations_NotThreadSafe.equals( te ) && !meta.classThreadSafe ) {
                nts = true;
            }
        }
        // This can repeat the not-declared error above when the class also uses lock annotations,
        // since both conditions are checked independently.
        if( ts && !meta.classThreadSafe ) {
            error( element, ThreadSafe.class, "concurrency.threadsafe.not.declared", element.getSimpleName() );
        }
        if( nts && !meta.classNotThreadSafe ) {
            error( element, NotThreadSafe.class, "concurrency.nothreadsafe.concurrent" );
        }
    }

    /**
     * Validate that the lock accessor method for the given lock annotation
     * exists, is private or protected final, takes no parameters, throws
     * nothing and returns a {@link Lock}, e.g.:
     * <pre>
     * protected final Lock lock()
     * protected final Lock readLock()
     * protected final Lock writeLock()
     * </pre>
     *
     * @param meta metadata of the class being scanned
     * @param clazz which lock method to test
     */
    @SuppressWarnings( "unchecked" )
    private void testConcurrencyContract( Meta meta,
                                          Class clazz )
    {
        // The accessor name is the annotation's simple name passed through StringUtils.lowercase,
        // and it is looked up on the scanned class with getExecutableElement.
        String name = StringUtils.lowercase( clazz.getSimpleName() );
        ExecutableElement ee = javacUtils.getExecutableElement( meta.classElement, elements.getName( name ), true );
        boolean valid = ee != null;
        if( valid ) {

            // te is used only as a message argument in the Contract warnings below.
            TypeElement te = javacUtils.getTypeElementForExecutableElement( meta.classElement, elements.getName( name ), true );

            Contract contract = ee.getAnnotation( Contract.class );
            if( contract != null ) {
                List<Object> contracts = new ArrayList<>();
                // At processing time, reading a Class-valued annotation member throws a Mirrored
                // exception that carries the TypeMirror; if value() returns normally, contracts
                // stays empty and the contract.invalid warning follows.
                try {
                    contract.value();
                }
                catch( MirroredTypeException mte ) {
                    contracts.add( mte.getTypeMirror() );
                }
                catch( MirroredTypesException mte ) {
                    contracts.addAll( mte.getTypeMirrors() );
                }

                boolean found = false;
                String className = clazz.getName();
                for( Object c : contracts ) {
                    // Matches on the TypeMirror's string form, for example
                    // uk.org.synotra.annotations.ReadLock against ReadLock.class.getName().
                    if( className.equals( c.toString() ) ) {
                        found = true;
                        break;
                    }
                }

                // If we don't contain the class then warn
                if( !found ) {
                    warn( meta.classElement, clazz, "contract.invalid", te, name, clazz.getName() );
                }

            }
            else {
                // Warn about missing contract
                warn( meta.classElement, clazz, "contract.missing.method", te, name, clazz.getName() );
            }

            if( valid ) {
                Set<Modifier> modifiers = ee.getModifiers();
                // Accepts private, or protected together with final; a public final method or a
                // protected method without final fails.
                valid = modifiers.contains( Modifier.PRIVATE ) || (modifiers.contains( Modifier.FINAL ) && modifiers.contains( Modifier.PROTECTED ));
            }
            if( valid ) {
                // The accessor must take no arguments and declare no thrown types.
                valid = ee.getParameters().isEmpty() && ee.getThrownTypes().isEmpty();
            }
            if( valid ) {
                // Compares the return type's element for equality with
                // java.util.concurrent.locks.Lock, so returning a subtype such as ReentrantLock
                // fails; on failure a diagnostic line with both hash codes is printed to standard
                // output.
                Element re = types.asElement( ee.getReturnType() );
                valid = java_util_concurrent_locks_Lock.equals( re );
                if( !valid ) {
                    System.out.println( meta.classElement + " returnType " + name + " " + java_util_concurrent_locks_Lock.hashCode() + " " + (re == null ? 0 : re.hashCode()) );
                }
            }

            if( !valid ) {
                // Raise error
                error( meta.classElement, clazz, "concurrency.threadsafe.contract", meta.classElement.getSimpleName(), clazz.getSimpleName() );
            }

        }
        else {
            // Raise Error as not defined
            error( meta.classElement, clazz, "concurrency.threadsafe.contract.method", meta.classElement.getSimpleName(), clazz.getSimpleName(), name );
        }
    }

    @Override
    protected void scanConstructor( ExecutableElement constructor )
    {
        // Uses classNoInstance and classSingleton, which scanTypeStart must already have set.
        Meta meta = (Meta) getMetaData();

        Set<Modifier> modifiers = constructor.getModifiers();
        boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        boolean isPackage = !isPublic && !isPrivate && !isProtected;
        boolean isStatic = modifiers.contains( Modifier.STATIC );

        // A class can declare only one no-arg constructor, so these flags describe that
        // constructor alone.
        if( constructor.getParameters().isEmpty() ) {
            meta.hasDefaultConstructor = true;
            meta.hasPackageDefaultConstructor = isPackage;
            meta.hasPrivateDefaultConstructor = isPrivate;
            meta.hasPublicDefaultConstructor = isPublic;

            // NoInstance allows only a private no-arg constructor; scanTypeEnd separately reports
            // when none exists at all.
            if( meta.classNoInstance && !isPrivate ) {
                error( constructor, NoInstance.class, "noinstance.default.constructor" );
            }
        }
        else {
            // The access flags are assigned rather than accumulated, so with several constructors
            // that take parameters they describe the last one scanned.
            meta.hasNonDefaultConstructor = true;
            meta.hasPackageNonDefaultConstructor = isPackage;
            meta.hasPrivateNonDefaultConstructor = isPrivate;
            meta.hasPublicNonDefaultConstructor = isPublic;


            // If a class is a singleton without a default constructor
            if( meta.classSingleton ) {
                error( constructor, Singleton.class, "constructor.nondefault" );
            }

            if( meta.classNoInstance ) {
                error( constructor, NoInstance.class, "constructor.nondefault" );
            }
        }

        // Missing Javadocs
        testJavadoc( constructor, DocType.CONSTRUCTOR );

    }

    @Override
    protected void scanMethod( ExecutableElement method )
    {
        // Gathers the facts scanTypeEnd needs: static accessor, instance methods, equals/hashCode
        // and lock annotations, while reporting per-method errors as it goes.
        Meta meta = (Meta) getMetaData();

        Set<Modifier> modifiers = method.getModifiers();
        boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        boolean isPackage = !isPublic && !isPrivate && !isProtected;
        boolean isStatic = modifiers.contains( Modifier.STATIC );

        if( isStatic ) {
            // An accessor to the current instance must be == to the class type (provides better error messages)
            if( isPublic && meta.classType.equals( method.getReturnType() ) ) {
                if( method.getParameters().isEmpty() ) {

                    meta.hasStaticAccessor = true;
                }
                else {
                    if( meta.classSingleton ) {
                        error( method, Singleton.class, "singleton.instance.ref.noargs" );
                    }
                }
            }
        }
        else {
            meta.hasInstanceMethod = true;
            // Accumulated with OR, so one public instance method keeps the flag true for the whole
            // type.
            meta.hasPublicInstanceMethod |= isPublic;

            if( meta.classNoInstance ) {
                error( method, NoInstance.class, "noinstance.instance.method" );
            }
        }

        // Protected members are reported for NoInstance types because only static public or
        // private access makes sense there.
        if( isProtected && meta.classNoInstance ) {
            // Either it's public or private, not in between
            error( method, NoInstance.class, "protected.useless" );
        }

        // Hashcode/Equals
        String name = method.getSimpleName().toString();
        List<? extends VariableElement> params = method.getParameters();
        // Only the hashCode() and equals(Object) overriding signatures count; for example,
        // equals(Foo) is ignored because its parameter type is not java.lang.Object.
        if( "hashCode".equals( name ) && params.isEmpty() ) {
            meta.hasHashCode = true;
            meta.hashCode = method;
        }
        else if( "equals".equals( name ) && params.size() == 1 ) {
            TypeMirror otherType = params.get( 0 ).asType();
            if( java_lang_Object.asType().equals( otherType ) ) {
                meta.hasEquals = true;
                meta.equals = method;
            }
        }

        boolean hasLock = method.getAnnotation( uk.org.synotra.annotations.Lock.class ) != null;
        boolean hasReadLock = method.getAnnotation( ReadLock.class ) != null;
        boolean hasWriteLock = method.getAnnotation( WriteLock.class ) != null;

        // Accumulated with OR across all methods, so scanTypeEnd knows whether any method used
        // each lock kind.
        meta.hasLock |= hasLock;
        meta.hasReadLock |= hasReadLock;
        meta.hasWriteLock |= hasWriteLock;

        // Check for exclusivity, error
        if( (hasLock && (hasReadLock || hasWriteLock)) ||
            (hasReadLock && hasWriteLock) ) {
            // At most one of Lock, ReadLock and WriteLock may be on a single method.
            error( method, ThreadSafe.class, "concurrency.lock.exclusive", name );
        }

        // Lock annotations inherited from the super type must not conflict with those on this method
        for( AnnotationMirror am : javacUtils.getAllMethodAnnotations( method ) ) {
            // Each annotation is tested against all three lock kinds; only the call whose
            // typeElement is the same type as the annotation does anything.
            DeclaredType declaredType = am.getAnnotationType();
            testLockOverride( method, declaredType, uk_org_synotra_annotations_Lock, hasLock, uk.org.synotra.annotations.Lock.class, hasReadLock, ReadLock.class, hasWriteLock, WriteLock.class );
            testLockOverride( method, declaredType, uk_org_synotra_annotations_ReadLock, hasReadLock, ReadLock.class, hasLock, uk.org.synotra.annotations.Lock.class, hasWriteLock, WriteLock.class );
            testLockOverride( method, declaredType, uk_org_synotra_annotations_WriteLock, hasWriteLock, WriteLock.class, hasLock, uk.org.synotra.annotations.Lock.class, hasReadLock, ReadLock.class );
        }

        // Missing Javadocs
        testJavadoc( method, DocType.METHOD );
    }

    /**
     * Acts only when declaredType is typeElement: the lock kinds this method itself carries that
     * differ from it give incompatibility errors, and when the method carries none of the three, a
     * warning says the lock is being overridden. Example: an annotation mirror for ReadLock with
     * the method carrying WriteLock calls this with matchLock false, checkLock1 (Lock) false and
     * checkLock2 (WriteLock) true, so one incompatibility error naming ReadLock and WriteLock is
     * raised.
     */
    private void testLockOverride( ExecutableElement method,
                                   DeclaredType declaredType,
                                   TypeElement typeElement,
                                   boolean matchLock,
                                   Class classLock,
                                   boolean checkLock1,
                                   Class classLock1,
                                   boolean checkLock2,
                                   Class classLock2 )
    {
        if( types.isSameType( declaredType, typeElement.asType() ) ) {
            if( checkLock1 ) {
                error( method, classLock1, "concurrency.lock.incompatible", method.getSimpleName(), classLock.getSimpleName(), classLock1.getSimpleName() );
            }
            if( checkLock2 ) {
                error( method, classLock2, "concurrency.lock.incompatible", method.getSimpleName(), classLock.getSimpleName(), classLock2.getSimpleName() );
            }
            else if( !checkLock1 && !matchLock ) {
                warn( method, classLock, "concurrency.lock.override", method.getSimpleName(), classLock.getSimpleName() );
            }
        }
    }

    @Override
    protected void scanField( VariableElement var )
    {
        // Records instance state for scanTypeEnd and checks fields against the class-level rules
        // set by scanTypeStart.
        Meta meta = (Meta) getMetaData();

        Set<Modifier> modifiers = var.getModifiers();
        boolean isPublic = modifiers.contains( Modifier.PUBLIC );
        boolean isPrivate = modifiers.contains( Modifier.PRIVATE );
        boolean isProtected = modifiers.contains( Modifier.PROTECTED );
        boolean isPackage = !isPublic && !isPrivate && !isProtected;

        boolean isStatic = modifiers.contains( Modifier.STATIC );
        boolean isFinal = modifiers.contains( Modifier.FINAL );

        if( !isStatic ) {
            meta.hasInstanceField = true;
            meta.hasPublicInstanceField |= isPublic;

            if( meta.classNoInstance ) {
                error( var, NoInstance.class, "noinstance.instance.field" );
            }
        }

        if( isProtected ) {
            // Singleton takes precedence, so a field in a type marked both Singleton and
            // NoInstance gets only the Singleton error; that pair was already reported by
            // scanTypeStart.
            if( meta.classSingleton ) {
                // Either it's public or private, not in between
                error( var, Singleton.class, "protected.useless" );
            }
            else if( meta.classNoInstance ) {
                // Either it's public or private, not in between
                error( var, NoInstance.class, "protected.useless" );
            }
        }

        // A field typed exactly as the class is treated as the instance reference: forbidden in
        // NoInstance types, and required to be private static in singletons.
        if( meta.classType.equals( var.asType() ) ) {

            if( meta.classNoInstance ) {
                error( var, NoInstance.class, "noinstance.instance.ref" );
            }

            if( meta.classSingleton ) {
                if( !isStatic ) {
                    error( var, Singleton.class, "singleton.instance.ref.nonstatic" );
                }

                // The instance reference must be private
                if( !isPrivate ) {
                    error( var, Singleton.class, "singleton.instance.ref.nonprivate" );
                }
            }

        }

        // Missing Javadocs
        testJavadoc( var, isStatic && isFinal ? DocType.CONSTANT : DocType.FIELD );

    }

    /**
     * Maps each kind of element checked for Javadoc to the message key passed to error or warn.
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
     * Per-type state filled by scanTypeStart and the member scans and read by scanTypeEnd; every
     * flag starts false and every reference starts null, and hashCode and equals hold the methods
     * so errors can point at them.
     */
    private static class Meta
            extends MetaData
    {

        /**
         * Set by scanTypeStart and used as the target of type-level errors and for accessor
         * lookup.
         */
        TypeElement classElement;
        /**
         * Compared with method return types and field types to recognise accessors and instance
         * references.
         */
        TypeMirror classType;

        // Class based annotations
        boolean classFinal;
        boolean classAbstract;
        boolean classSingleton;
        boolean classNoInstance;
        boolean classThreadSafe;
        boolean classNotThreadSafe;

        // Constructors
        boolean hasDefaultConstructor;
        boolean hasPackageDefaultConstructor;
        boolean hasPublicDefaultConstructor;
        boolean hasPrivateDefaultConstructor;
        boolean hasNonDefaultConstructor;
        boolean hasPackageNonDefaultConstructor;
        boolean hasPublicNonDefaultConstructor;
        boolean hasPrivateNonDefaultConstructor;

        // Fields and methods
        boolean hasStaticAccessor;
        boolean hasInstanceField;
        boolean hasPublicInstanceField;
        boolean hasInstanceMethod;
        boolean hasPublicInstanceMethod;
        boolean hasHashCode;
        ExecutableElement hashCode;
        boolean hasEquals;
        ExecutableElement equals;

        // Lock
        boolean hasLock;
        boolean hasReadLock;
        boolean hasWriteLock;
    }
}
