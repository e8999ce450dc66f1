/*
 * Registers "{" and "}" as a Kotlin brace pair using KotlinBrace's default behaviour.
 */
package fleet.language.kotlin

import fleet.org.jetbrains.kotlin.lexer.KtTokens

object LBrace : KotlinBrace(KtTokens.LBRACE, KtTokens.RBRACE, false)
