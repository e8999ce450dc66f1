package fleet.language.kotlin

import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.lexer.KtTokens

/** The braced body of a property getter or setter, with no indent guide. */
internal class KotlinPropertyAccessor : BaseBraceBlock(KtTokens.LBRACE, KtTokens.RBRACE, false)
