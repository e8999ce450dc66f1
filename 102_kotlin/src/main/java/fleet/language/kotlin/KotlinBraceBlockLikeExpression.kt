/*
 * Like KotlinBraceBlock, but the caller chooses the opening token, the block always closes with }
 * and the guide is always shown.
 */
package fleet.language.kotlin

import fleet.com.intellij.psi.tree.IElementType
import fleet.frontend.lang.OptionalBraceBlock
import fleet.org.jetbrains.kotlin.lexer.KtTokens

internal open class KotlinBraceBlockLikeExpression(elementType: IElementType, lBrace: Any)
    : OptionalBraceBlock(elementType.toString(), lBrace, KtTokens.RBRACE, true)
