// Stand-in for the TextMate plugin's bundle reader: the grammars, preferences and snippets of one bundle.
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.language.preferences.TextMateSnippet

interface TextMateBundleReader {
  val bundleName: String

  fun readGrammars(): Sequence<TextMateGrammar>

  fun readPreferences(): Sequence<TextMatePreferences>

  fun readSnippets(): Sequence<TextMateSnippet>
}
