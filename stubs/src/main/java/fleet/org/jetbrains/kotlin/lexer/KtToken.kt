// Stands in for the Kotlin token type classes of the maker's Kotlin support.
package fleet.org.jetbrains.kotlin.lexer

import fleet.com.intellij.lang.Language
import fleet.com.intellij.psi.tree.IElementType

/** The language Kotlin tokens belong to. */
object KotlinLanguage : Language("kotlin", "text/kotlin") {
  val INSTANCE: KotlinLanguage get() = this
}

open class KtToken(debugName: String) : IElementType(debugName, KotlinLanguage)

/** A token that always has the same text, [value]. */
open class KtSingleValueToken(debugName: String, val value: String) : KtToken(debugName)

/** A keyword, whose text is its [value]. */
open class KtKeywordToken(value: String) : KtSingleValueToken(value.uppercase() + "_KEYWORD", value)

/** A keyword that modifies a declaration. */
class KtModifierKeywordToken(value: String) : KtKeywordToken(value)
