/*
 * Contract that lets one class-hierarchy search handle functions and properties alike: each
 * accessor lists a class's own members of one kind and reports their overridee, expect and
 * abstract state.
 */
package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSDeclaration
import kotlin.sequences.Sequence

internal interface TypeMemberAccessor<Member> {
    fun getDeclaredMembers(declaration: KSClassDeclaration): Sequence<Member>
    fun isAbstract(member: Member): Boolean
    fun isExpect(member: Member): Boolean
    fun getOverrideeOrNull(member: Member): KSDeclaration?
}
