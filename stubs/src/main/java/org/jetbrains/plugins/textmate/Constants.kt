// Stand-in for the TextMate plugin's constants: grammar keys and the default brace pairs.
package org.jetbrains.plugins.textmate

import org.jetbrains.plugins.textmate.language.preferences.TextMateBracePair

object Constants {
  /** String attributes of a grammar rule, by their plist key. */
  enum class StringKey(val value: String) {
    NAME("name"),
    SCOPE_NAME("scopeName"),
    CONTENT_NAME("contentName"),
    MATCH("match"),
    BEGIN("begin"),
    END("end"),
    WHILE("while"),
    INCLUDE("include"),
    FIRST_LINE_MATCH("firstLineMatch"),
  }

  /** Pairs used when a language declares no highlighting pairs of its own. */
  val DEFAULT_HIGHLIGHTING_BRACE_PAIRS: Set<TextMateBracePair> = setOf(
    TextMateBracePair("[", "]"),
    TextMateBracePair("{", "}"),
    TextMateBracePair("(", ")"),
  )
}
