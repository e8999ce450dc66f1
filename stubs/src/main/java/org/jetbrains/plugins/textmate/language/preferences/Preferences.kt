// Stand-in for the TextMate plugin's preferences: the editing settings of one scope selector.
package org.jetbrains.plugins.textmate.language.preferences

data class Preferences(
  val scopeSelector: CharSequence,
  val highlightingPairs: Set<TextMateBracePair>?,
  val smartTypingPairs: Set<TextMateAutoClosingPair>?,
  val surroundingPairs: Set<TextMateBracePair>?,
  val autoCloseBefore: String?,
  val indentationRules: IndentationRules,
  val onEnterRules: Set<Any>?,
)
