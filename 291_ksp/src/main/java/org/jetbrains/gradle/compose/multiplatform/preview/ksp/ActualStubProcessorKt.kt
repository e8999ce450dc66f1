@file:JvmName("ActualStubProcessorKt")

package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.getAllSuperTypes
import com.google.devtools.ksp.isAbstract
import com.google.devtools.ksp.isPrivate
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSDeclaration
import com.google.devtools.ksp.symbol.KSPropertyDeclaration
import com.google.devtools.ksp.symbol.Origin
import com.squareup.kotlinpoet.FunSpec
import com.squareup.kotlinpoet.TypeName

/**
 * Kotlin source text emitted as a statement into generated stub bodies, so calling a stub fails at
 * run time while still compiling.
 */
private const val MISSING_IMPLEMENTATION_EXCEPTION =
    "TODO(\"__COMPOSE__PREVIEW__This_preview_uses_expects__COMPOSE__PREVIEW__\")"

internal fun KSDeclaration.isDeclaredIn(declaration: KSClassDeclaration): Boolean {
    return parentDeclaration == declaration
}

internal fun <Member: KSDeclaration> KSClassDeclaration.getMembersThatNeedActualization(
    accessor: TypeMemberAccessor<Member>
): Sequence<Member> {
    val extendedTypes = getAllSuperTypes()
        .mapNotNull { it.declaration as? KSClassDeclaration }

    // The class itself comes first, then every supertype, so members declared anywhere in the
    // hierarchy are considered; private ones cannot be overridden and are dropped, as are the
    // compiler's own (an enum's values, valueOf and entries), which the actual gets anew.
    val declarations = (sequenceOf(this) + extendedTypes)
        .flatMap { accessor.getDeclaredMembers(it) }
        .filter { !it.isPrivate() && it.origin != Origin.SYNTHETIC }
        .toList()

    // Collected into a set up front so each membership test below is a lookup instead of a rescan.
    val overrideeDeclarations = declarations.mapNotNull {
        accessor.getOverrideeOrNull(it)
    }.toSet()

    // An abstract member counts only if nothing in the hierarchy overrides it; expect members are
    // always kept, even when overridden, because `&&` binds before `||`.
    return declarations.asSequence().filter {
        it !in overrideeDeclarations && accessor.isAbstract(it) || it.isExpect
    }
}

/**
 * False on null without calling the predicate.
 */
internal fun <T> T?.isNotNullAnd(predicate: (T) -> Boolean): Boolean {
    return this != null && predicate(this)
}

internal fun KSPropertyDeclaration.isAbstraction(): Boolean {
    return isAbstract()
}

/** Builds a trivial setter taking `newValue` of the given type, whose body only calls TODO,
 *  so that generated stub properties compile without a backing field.
 * */
internal fun buildSetter(type: TypeName): FunSpec {
    return FunSpec.setterBuilder()
        .addParameter("newValue", type)
        .addStatement(MISSING_IMPLEMENTATION_EXCEPTION)
        .build()
}
