// Stand-in for the TextMate plugin's grammar entry of a bundle: its file matchers and its plist, read on demand.
package org.jetbrains.plugins.textmate.bundles

import org.jetbrains.plugins.textmate.plist.Plist

class TextMateGrammar(
  val fileNameMatchers: Collection<TextMateFileNameMatcher>,
  val firstLinePattern: String?,
  val plist: Lazy<Plist>,
  val overrideName: String?,
  val overrideScopeName: String?,
)
