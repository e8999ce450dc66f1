/*
 * Lets the shared member search work on a class's functions. It lists the functions a class
 * declares, leaving out constructors the class gets implicitly. For any one function it reports
 * what that function overrides, whether it is expect and whether it is abstract, each read
 * straight from the KSP symbol. The object holds no state.
 */
package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.getDeclaredFunctions
import com.google.devtools.ksp.isConstructor
import com.google.devtools.ksp.symbol.KSClassDeclaration
import com.google.devtools.ksp.symbol.KSDeclaration
import com.google.devtools.ksp.symbol.KSFunctionDeclaration
import kotlin.sequences.Sequence

internal object MethodAccessor: TypeMemberAccessor<KSFunctionDeclaration> {
    override fun getDeclaredMembers(declaration: KSClassDeclaration): Sequence<KSFunctionDeclaration> {
        // Only implicit constructors are dropped, so ordinary functions and constructors written
        // out in source all reach the search.
        return declaration.getDeclaredFunctions().filterNot { function ->
            isImplicitConstructor(function)
        }
    }

    /** Checks whether a function implements an automatically created constructor. */
    private fun isImplicitConstructor(function: KSFunctionDeclaration): Boolean {
        if (!function.isConstructor()) {
            return false
        }
        // A constructor counts as implicit when it is the primary one or shares the class's own
        // location; one whose parent is not a class is kept.
        return (function.parentDeclaration as? KSClassDeclaration).isNotNullAnd { declaration ->
            function == declaration.primaryConstructor || function.location == declaration.location
        }
    }

    override fun getOverrideeOrNull(member: KSFunctionDeclaration): KSDeclaration? {
        return member.findOverridee()
    }

    override fun isExpect(member: KSFunctionDeclaration): Boolean {
        return member.isExpect
    }

    override fun isAbstract(member: KSFunctionDeclaration): Boolean {
        return member.isAbstract
    }
}
