// Stand-in for the TextMate plugin's lexer scope: a scope name on a chain of enclosing scopes.
package org.jetbrains.plugins.textmate.language.syntax.lexer

/**
 * A TextMate scope: its own name (null for an unnamed scope) and the scope that encloses it.
 * Two scopes are equal when their names and parent chains are; [WHITESPACE] equals only itself.
 */
class TextMateScope(val scopeName: CharSequence?, val parent: TextMateScope?) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is TextMateScope || this === WHITESPACE || other === WHITESPACE) return false
    return scopeName?.toString() == other.scopeName?.toString() && parent == other.parent
  }

  override fun hashCode(): Int = 31 * (scopeName?.toString()?.hashCode() ?: 0) + (parent?.hashCode() ?: 0)

  override fun toString(): String = generateSequence(this) { it.parent }.mapNotNull { it.scopeName }.toList().asReversed().joinToString(" ")

  companion object {
    /** The scope with no name and no parent. */
    val EMPTY: TextMateScope = TextMateScope(null, null)

    /** The scope of whitespace between tokens. */
    val WHITESPACE: TextMateScope = TextMateScope(null, null)
  }
}
