// Stand-in for the TextMate plugin's indentation rules: the four indent patterns of a preferences file.
package org.jetbrains.plugins.textmate.language.preferences

/** The indent patterns of a scope; a null pattern is unset. */
data class IndentationRules(
  val increaseIndentPattern: String?,
  val decreaseIndentPattern: String?,
  val indentNextLinePattern: String?,
  val unIndentedLinePattern: String?,
) {
  /** True when no pattern is set. */
  fun isEmpty(): Boolean =
    increaseIndentPattern == null && decreaseIndentPattern == null && indentNextLinePattern == null && unIndentedLinePattern == null

  /** These rules with every pattern that [other] sets taking the place of this one's. */
  fun updateWith(other: IndentationRules?): IndentationRules = if (other == null) this else IndentationRules(
    other.increaseIndentPattern ?: increaseIndentPattern,
    other.decreaseIndentPattern ?: decreaseIndentPattern,
    other.indentNextLinePattern ?: indentNextLinePattern,
    other.unIndentedLinePattern ?: unIndentedLinePattern,
  )

  companion object {
    /** Rules with no pattern set. */
    fun empty(): IndentationRules = IndentationRules(null, null, null, null)
  }
}
