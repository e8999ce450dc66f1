/*
 * Lets the shared member search work on a class's properties: every declared property is listed,
 * overridee and expect come straight from KSP, and abstractness goes through a helper.
 */
package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.getDeclaredProperties
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSDeclaration
import com.google.devtools.ksp.symbol.KSPropertyDeclaration
import kotlin.sequences.Sequence

internal object PropertyAccessor: TypeMemberAccessor<KSPropertyDeclaration> {
    override fun getDeclaredMembers(declaration: KSClassDeclaration): Sequence<KSPropertyDeclaration> {
        return declaration.getDeclaredProperties()
    }

    override fun getOverrideeOrNull(member: KSPropertyDeclaration): KSDeclaration? {
        return member.findOverridee()
    }

    override fun isExpect(member: KSPropertyDeclaration): Boolean {
        return member.isExpect
    }

    override fun isAbstract(member: KSPropertyDeclaration): Boolean {
        // Goes through isAbstraction, which calls KSP's isAbstract extension on the property.
        return member.isAbstraction()
    }
}
