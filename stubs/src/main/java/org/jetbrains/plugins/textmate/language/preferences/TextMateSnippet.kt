// Stand-in for the TextMate plugin's snippet: a template inserted for its key within a scope selector.
package org.jetbrains.plugins.textmate.language.preferences

data class TextMateSnippet(
  val key: String,
  val content: String,
  val scopeSelector: CharSequence,
  val name: String,
  val description: String,
  val settingsId: String,
)
