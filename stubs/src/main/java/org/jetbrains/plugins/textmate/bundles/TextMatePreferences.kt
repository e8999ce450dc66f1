// Stand-in for the TextMate plugin's preferences entry of a bundle: the settings and variables of one scope selector.
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.language.preferences.IndentationRules
import org.jetbrains.plugins.textmate.language.preferences.TextMateAutoClosingPair
import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair
import org.jetbrains.plugins.textmate.language.preferences.TextMateShellVariable

class TextMatePreferences(
  val scopeName: CharSequence,
  val variables: Collection<TextMateShellVariable>,
  val highlightingPairs: Set<TextMateBracePair>?,
  val smartTypingPairs: Set<TextMateAutoClosingPair>?,
  val surroundingPairs: Set<TextMateBracePair>?,
  val autoCloseBefore: String?,
  val indentationRules: IndentationRules,
  val onEnterRules: Set<Any>?,
)
