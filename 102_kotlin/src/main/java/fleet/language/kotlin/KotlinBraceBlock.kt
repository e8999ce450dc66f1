/*
 * Sets up an OptionalBraceBlock for the given element type using Kotlin's { and } tokens; the
 * guide is off unless the caller asks for it.
 */
package fleet.language.kotlin

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.OptionalBraceBlock
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal class KotlinBraceBlock(elementType: IElementType, showGuide: Boolean = false)
    : OptionalBraceBlock(elementType.toString(), KtTokens.LBRACE, KtTokens.RBRACE, showGuide)
