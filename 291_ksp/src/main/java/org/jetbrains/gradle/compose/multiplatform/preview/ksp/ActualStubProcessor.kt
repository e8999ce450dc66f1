package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.getDeclaredProperties
import com.google.devtools.ksp.isConstructor
import com.google.devtools.ksp.processing.Resolver
import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.symbol.ClassKind
import com.google.devtools.ksp.symbol.KSAnnotated
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSDeclaration
import com.google.devtools.ksp.symbol.KSFile
import com.google.devtools.ksp.symbol.KSFunctionDeclaration
import com.google.devtools.ksp.symbol.KSPropertyDeclaration
import com.google.devtools.ksp.symbol.KSTypeAlias
import com.google.devtools.ksp.symbol.KSTypeParameter
import com.google.devtools.ksp.symbol.KSTypeReference
import com.google.devtools.ksp.symbol.KSValueParameter
import com.google.devtools.ksp.symbol.KSVisitorVoid
import com.google.devtools.ksp.symbol.Modifier
import com.squareup.kotlinpoet.CodeBlock
import com.squareup.kotlinpoet.FunSpec
import com.squareup.kotlinpoet.KModifier
import com.squareup.kotlinpoet.ParameterSpec
import com.squareup.kotlinpoet.PropertySpec
import com.squareup.kotlinpoet.TypeAliasSpec
import com.squareup.kotlinpoet.TypeName
import com.squareup.kotlinpoet.ANY
import com.squareup.kotlinpoet.ENUM
import com.squareup.kotlinpoet.TypeSpec
import com.squareup.kotlinpoet.TypeVariableName
import com.squareup.kotlinpoet.ksp.TypeParameterResolver
import com.squareup.kotlinpoet.ksp.toAnnotationSpec
import com.squareup.kotlinpoet.ksp.toClassName
import com.squareup.kotlinpoet.ksp.toKModifier
import com.squareup.kotlinpoet.ksp.toTypeName
import com.squareup.kotlinpoet.ksp.toTypeParameterResolver
import com.squareup.kotlinpoet.ksp.toTypeVariableName
import com.squareup.kotlinpoet.ksp.writeTo
import kotlin.LazyThreadSafetyMode
import org.jetbrains.kotlin.util.valueOrNull

/**
 * Holds no state besides the environment, whose codeGenerator receives the generated files; each
 * process round works only on that round's new files.
 */
internal class ActualStubProcessor(
	private val environment: SymbolProcessorEnvironment,
) : SymbolProcessor {
	/**
	 * Builds the stub for one class-like declaration and calls itself for nested types.
	 * forceActual is false only for top-level classes; typeParamResolver carries the enclosing
	 * type parameters visible to inner classes.
	 */
	private fun getActualClass(
		classDeclaration: KSClassDeclaration,
		forceActual: Boolean,
		typeParamResolver: TypeParameterResolver,
	): TypeSpec {
		// Computed lazily because a companion object is built without a name, so actualClassName
		// runs only for the other kinds.
		val className = lazy(LazyThreadSafetyMode.NONE) {
			actualClassName(classDeclaration)
		}
		val actualClassBuilder =
			when (classDeclaration.classKind) {
				ClassKind.INTERFACE -> TypeSpec.interfaceBuilder(className.value)
				ClassKind.CLASS, ClassKind.ANNOTATION_CLASS -> TypeSpec.classBuilder(
					className.value
				)

				ClassKind.ENUM_CLASS -> TypeSpec.enumBuilder(className.value)
				ClassKind.OBJECT -> when (classDeclaration.isCompanionObject) {
					true -> TypeSpec.companionObjectBuilder()
					false -> TypeSpec.objectBuilder(className.value)
				}

				// Nested enum entries are turned into constants below and never passed here, so
				// reaching this branch means a caller passed an entry directly.
				ClassKind.ENUM_ENTRY -> error("Enum entries should have been handled at this point!")
			}
		actualClassBuilder.apply {
			addAnnotations(classDeclaration.annotations.map { it.toAnnotationSpec() }.asIterable())
			// Example: a top-level class with [EXPECT, OPEN] and forceActual false gets [ACTUAL,
			// OPEN]; a nested class with [OPEN] and forceActual true also gets [ACTUAL, OPEN].
			addModifiers(toKActualModifiers(classDeclaration.modifiers, forceActual))
			val subResolver = classDeclaration.typeParameters
				.toTypeParameterResolver(
					when {
						// Only an inner class can refer to its outer class's type parameters, so
						// other nested classes start from an empty parent scope.
						Modifier.INNER in classDeclaration.modifiers -> typeParamResolver
						else -> null
					}
				)
			addTypeVariables(toTypeVariableNames(classDeclaration.typeParameters, subResolver))
			// An empty primary constructor is not emitted; a constructor with parameters is
			// emitted as forced actual and without override.
			classDeclaration.primaryConstructor
				?.takeIf { it.parameters.isNotEmpty() }
				?.also {
					primaryConstructor(getActualFunction(it, true, false, subResolver))
				}

			if (classDeclaration.classKind == ClassKind.ANNOTATION_CLASS) {
				// Annotation classes get only constructor-backed properties; the supertypes, init
				// block, members and nested types handled in the else branch are skipped.
				addPrimaryConstructorThatInitializes(classDeclaration.getDeclaredProperties(), subResolver)
			} else {
				classDeclaration.superTypes.forEach { it ->
					val resolved = it.resolve()
					// Any (and an enum class's Enum) is dropped because every class extends it
					// implicitly, and naming it would only add noise to the output.
					if ((resolved.declaration as? KSClassDeclaration)?.toClassName() in setOf(ANY, ENUM)) {
						return@forEach
					}
					// Only a supertype that resolves to an ordinary class becomes the superclass;
					// any other kind, or a declaration that is not a class, is added as an
					// interface.
					if ((resolved.declaration as? KSClassDeclaration)?.classKind == ClassKind.CLASS) {
						superclass(it.toTypeName(subResolver))
						return@forEach
					}
					addSuperinterface(it.toTypeName(subResolver))
				}

				// Enum classes skip the throwing init block, because it would run when the enum
				// constants are created; interfaces cannot have one.
				if (classDeclaration.classKind != ClassKind.ENUM_CLASS && classDeclaration.classKind != ClassKind.INTERFACE) {
					// Adding this block makes constructing any stub class throw with the marker.
					addInitializerBlock(
						CodeBlock.builder()
							.addStatement(
								"TODO(\"__COMPOSE__PREVIEW__This_preview_uses_expects__COMPOSE__PREVIEW__\")"
							).build()
					)
				}
				classDeclaration.getMembersThatNeedActualization(MethodAccessor).forEach { it ->
					val demandedByOverride = !it.isDeclaredIn(classDeclaration)
					addFunction(
						getActualFunction(
							it,
							!demandedByOverride,
							demandedByOverride,
							subResolver,
						)
					)
				}
				classDeclaration.getMembersThatNeedActualization(PropertyAccessor).forEach { it ->
					val demandedByOverride = !it.isDeclaredIn(classDeclaration)
					val actualProperty = getActualProperty(
						it,
						!demandedByOverride,
						demandedByOverride,
						subResolver
					)
					addProperty(actualProperty)
				}
				classDeclaration.declarations
					.filterIsInstance<KSClassDeclaration>()
					.forEach {
						when (it.classKind) {
							// Only the entry name is copied, so entry constructor arguments and
							// entry bodies are not carried into the stub.
							ClassKind.ENUM_ENTRY -> addEnumConstant(
								it.simpleName.asString()
							)

							else -> addType(getActualClass(it, true, subResolver))
						}
					}
			}
		}

		return actualClassBuilder.build()
	}

	/**
	 * For each property it adds a same-named constructor parameter and an actual property
	 * initialized from it, the constructor-property form that annotation classes require.
	 * Parameter order follows the order of the sequence.
	 */
	private fun TypeSpec.Builder.addPrimaryConstructorThatInitializes(
		properties: Sequence<KSPropertyDeclaration>,
		typeParamResolver: TypeParameterResolver,
	) {
		val constructorBuilder = FunSpec.constructorBuilder()
		properties.forEach { annotationProperty ->
			constructorBuilder.addParameter(
				annotationProperty.simpleName.asString(),
				annotationProperty.type.toTypeName(typeParamResolver)
			)
			addProperty(
				PropertySpec.builder(
					annotationProperty.simpleName.asString(),
					annotationProperty.type.toTypeName(typeParamResolver),
					KModifier.ACTUAL
				).initializer(annotationProperty.simpleName.asString())
					.build()
			)
		}
		primaryConstructor(constructorBuilder.build())
	}

	/**
	 * Builds a stub function or constructor. forceActual and isOverride come from the caller;
	 * together they decide the modifier set.
	 */
	private fun getActualFunction(
		functionDeclaration: KSFunctionDeclaration,
		forceActual: Boolean,
		isOverride: Boolean,
		typeParamResolver: TypeParameterResolver,
	): FunSpec {
		// Constructors get no name, no final modifier, no return type and no body.
		val isConstructor = functionDeclaration.isConstructor()
		val actualFunctionBuilder =
			when (isConstructor) {
				true -> FunSpec.constructorBuilder()
				false -> FunSpec.builder(functionDeclaration.simpleName.asString())
			}
		val actualFunction = actualFunctionBuilder.apply {
			addAnnotations(functionDeclaration.annotations.map { it.toAnnotationSpec() }.asIterable())
			addModifiers(
				toKActualModifiers(functionDeclaration.modifiers, forceActual).filter {
					!(it == KModifier.FINAL && isConstructor) &&
							!(it == KModifier.OPERATOR && functionDeclaration.simpleName.asString() == "equals")
				}.let {
					// A final member cannot be overridden, so final is dropped whenever override
					// is added; the override implements an abstract member, which otherwise stays
					// abstract (an interface's members are abstract without the modifier).
					if (isOverride) it.plus(KModifier.OVERRIDE).minus(KModifier.FINAL).minus(KModifier.ABSTRACT)
					else if (functionDeclaration.isAbstract) it.plus(KModifier.ABSTRACT)
					else it
				}
			)
			// The function's own type parameters are layered over the enclosing class scope, so
			// both kinds of type variable resolve.
			val subResolver = functionDeclaration.typeParameters.toTypeParameterResolver(typeParamResolver)
			functionDeclaration.extensionReceiver?.let {
				receiver(it.toTypeName(subResolver))
			}
			addTypeVariables(toTypeVariableNames(functionDeclaration.typeParameters, subResolver))
			if (functionDeclaration.returnType != null && !isConstructor) {
				returns(toTypeNameWithAnnotations(functionDeclaration.returnType!!, subResolver))
			}
			functionDeclaration.parameters.forEach {
				// Default values are not copied; each parameter keeps only its name, annotated
				// type, vararg flag and annotations.
				addParameter(getActualParameter(it, subResolver))
			}

			// An abstract stub keeps no body.
			if (!isConstructor && KModifier.ABSTRACT !in modifiers) {
				addStatement(
					"return TODO(\"__COMPOSE__PREVIEW__This_preview_uses_expects__COMPOSE__PREVIEW__\")"
				)
			}
		}
		return actualFunction.build()
	}

	private fun getActualParameter(
		parameter: KSValueParameter,
		typeParamResolver: TypeParameterResolver,
	): ParameterSpec {
		// A parameter must have a name here; the double-bang throws if it is missing.
		return ParameterSpec.builder(
			name = parameter.name!!.asString(),
			type = toTypeNameWithAnnotations(parameter.type, typeParamResolver),
			modifiers = listOfNotNull(
				KModifier.VARARG.takeIf { parameter.isVararg }
			)
		).addAnnotations(parameter.annotations.map { it.toAnnotationSpec() }.asIterable())
			.build()
	}

	private fun getActualProperty(
		propertyDeclaration: KSPropertyDeclaration,
		forceActual: Boolean,
		isOverride: Boolean,
		typeParamResolver: TypeParameterResolver,
	): PropertySpec {
		// A property's type parameters, used by generic extension properties, are resolved over
		// the enclosing scope just as for functions.
		val subResolver = propertyDeclaration.typeParameters.toTypeParameterResolver(typeParamResolver)
		val propertyBuilder =
			PropertySpec.builder(
				propertyDeclaration.simpleName.asString(),
				toTypeNameWithAnnotations(propertyDeclaration.type, subResolver),
				toKActualModifiers(propertyDeclaration.modifiers, forceActual).let {
					// Unlike the function path, nothing adds ABSTRACT here; abstract properties
					// keep whatever modifiers the source carried.
					if (isOverride) it.plus(KModifier.OVERRIDE).minus(KModifier.FINAL).minus(KModifier.ABSTRACT)
					else it
				}
			)

		propertyBuilder.apply {
			addAnnotations(propertyDeclaration.annotations.map { it.toAnnotationSpec() }.asIterable())
			mutable(propertyDeclaration.isMutable)
			propertyDeclaration.typeParameters.forEach {
				addTypeVariable(it.toTypeVariableName(subResolver))
			}
			propertyDeclaration.extensionReceiver?.let { receiver(it.toTypeName(subResolver)) }
			// An abstract property keeps no accessors, unless the stub overrides it.
			if (!isOverride && propertyDeclaration.isAbstraction()) return@apply

			// The getter throws with the marker, so reading the stub property fails at runtime.
			val getter = FunSpec.getterBuilder()
				.addStatement(
					"return TODO(\"__COMPOSE__PREVIEW__This_preview_uses_expects__COMPOSE__PREVIEW__\")"
				).build()
			getter(getter)

			if (propertyDeclaration.isMutable) {
				mutable(true)
				// The setter is built from the same annotated property type that the getter
				// returns.
				setter(buildSetter(toTypeNameWithAnnotations(propertyDeclaration.type, subResolver)))
			}
		}

		return propertyBuilder.build()
	}

	/**
	 * Type aliases are visited only at top level; forceActual is false, so the source's EXPECT
	 * modifier becomes ACTUAL.
	 */
	private fun getActualTypeAlias(
		typeAlias: KSTypeAlias,
		typeParamResolver: TypeParameterResolver,
	): TypeAliasSpec {
		return TypeAliasSpec.builder(
			name = typeAlias.simpleName.asString(),
			type = typeAlias.type.toTypeName(typeParamResolver)
		).addAnnotations(typeAlias.annotations.map { it.toAnnotationSpec() }.asIterable())
			.addModifiers(toKActualModifiers(typeAlias.modifiers, false))
			.build()
	}

	/**
	 * Example: [EXPECT, PUBLIC] with forceActual true gives [ACTUAL, PUBLIC] because EXPECT is
	 * dropped and ACTUAL is prepended; with forceActual false, EXPECT maps to ACTUAL in place.
	 * Source modifiers with no KotlinPoet counterpart are dropped by mapNotNull.
	 */
	private fun toKActualModifiers(modifiers: Iterable<Modifier>, forceActual: Boolean): List<KModifier> {
		return listOfNotNull(KModifier.ACTUAL.takeIf { forceActual }) +
				modifiers.mapNotNull { modifier ->
					when (modifier) {
						Modifier.EXPECT -> when (forceActual) {
							true -> null
							false -> KModifier.ACTUAL
						}

						else -> modifier.toKModifier()
					}
				}
	}

	private fun toTypeVariableNames(
		typeParameters: List<KSTypeParameter>,
		typeParamResolver: TypeParameterResolver,
	): List<TypeVariableName> {
		// The reified flag is copied from the source parameter onto the generated type variable.
		return typeParameters.map {
			it.toTypeVariableName(typeParamResolver)
				.copy(reified = it.isReified)
		}
	}

	private fun toTypeNameWithAnnotations(
		typeReference: KSTypeReference,
		typeParamResolver: TypeParameterResolver,
	): TypeName {
		// Annotations on the type reference are set on the type name, and this replaces the
		// annotation list that the type name carried before.
		val typeName = typeReference
			.toTypeName(typeParamResolver)
			.copy(
				annotations = typeReference.annotations.map { it.toAnnotationSpec() }
					.toList(),
			)
		return typeName
	}

	/**
	 * Returns an empty list, so no symbols are deferred to a later round; each new file is handled
	 * once, in the round that reports it.
	 */
	override fun process(resolver: Resolver): List<KSAnnotated> {
		resolver.getNewFiles().forEach { file: KSFile ->
			val resultFile = lazy(LazyThreadSafetyMode.NONE) {
				createTopLevelFile(file)
			}
			file.declarations.forEach declarationLoop@{ declaration: KSDeclaration ->
				if (!declaration.isExpect) return@declarationLoop
				// An expect declaration that already has an actual is skipped, so no stub
				// duplicates it.
				val alreadyActual = declaration
					.findActuals()
					.any()
				if (alreadyActual) {
					return@declarationLoop
				}

				declaration.accept(object : KSVisitorVoid() {
					override fun visitClassDeclaration(classDeclaration: KSClassDeclaration, data: Unit) {
						// Top-level classes pass forceActual false, so their EXPECT modifier
						// becomes ACTUAL. Functions and properties pass true, so EXPECT is dropped
						// and ACTUAL is added once.
						resultFile.value.addType(getActualClass(classDeclaration, false, TypeParameterResolver.EMPTY))
					}

					override fun visitFunctionDeclaration(function: KSFunctionDeclaration, data: Unit) {
						resultFile.value.addFunction(
							getActualFunction(function, forceActual = true, isOverride = false, TypeParameterResolver.EMPTY)
						)
					}

					override fun visitPropertyDeclaration(property: KSPropertyDeclaration, data: Unit) {
						resultFile.value.addProperty(getActualProperty(property, true, false, TypeParameterResolver.EMPTY))
					}

					override fun visitTypeAlias(typeAlias: KSTypeAlias, data: Unit) {
						resultFile.value.addTypeAlias(getActualTypeAlias(typeAlias, TypeParameterResolver.EMPTY))
					}
				}, Unit)
			}
			// Only an initialized builder is written. The output is marked non-aggregating and has
			// the source file as its only origin.
			resultFile.valueOrNull?.build()?.writeTo(environment.codeGenerator, false, listOf(file))
		}
		return emptyList()
	}

}
