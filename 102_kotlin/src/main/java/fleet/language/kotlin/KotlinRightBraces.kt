package fleet.language.kotlin

import fleet.org.jetbrains.kotlin.lexer.KtTokens

// The closing halves of the Kotlin brace pairs, each paired with its opening token.

internal object RBrace : KotlinBrace(KtTokens.RBRACE, KtTokens.LBRACE, true)

internal object RParen : KotlinBrace(KtTokens.RPAR, KtTokens.LPAR, true)

internal object RBracket : KotlinBrace(KtTokens.RBRACKET, KtTokens.LBRACKET, true)

internal object RABracket : KotlinBrace(KtTokens.GT, KtTokens.LT, true)
