/*
 * Builds the typing-assist set and the whitespace-aspect registration that MarkdownPlugin installs
 * for markdownLanguageId. Both are top-level members, so the class can reach them without an
 * instance.
 */
@file:JvmName("MarkdownPluginKt")

package fleet.plugins.markdown.frontend

import fleet.ast.WhitespaceNodeAspect
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.WhitespaceNodeType
import fleet.frontend.lang.typingAssist.autoCloseBrace
import fleet.frontend.lang.typingAssist.autoCloseQuote
import fleet.frontend.lang.typingAssist.backspaceBrace
import fleet.frontend.lang.typingAssist.embraceBrace
import fleet.frontend.lang.typingAssist.embraceQuotes
import fleet.plugins.markdown.frontend.language.typingAssists.closingCodeFence
import fleet.plugins.markdown.frontend.language.typingAssists.embraceCodeFence
import fleet.plugins.markdown.frontend.language.typingAssists.embraceHeader
import fleet.plugins.markdown.frontend.language.typingAssists.enterInList
import fleet.plugins.markdown.frontend.language.typingAssists.typeHeader

import org.intellij.markdown.MarkdownTokenTypes

/**
 * The builder is created once when this file's top-level values are initialized, and every use of
 * markdownTypingAssists shares it.
 */
val markdownTypingAssists: TypingAssistsBuilder = assists {
  typeHeader()
  embraceHeader()
  enterInList()
  closingCodeFence()
  autoCloseBrace("([<", ">])")
  autoCloseQuote("'\"`")
  backspaceBrace
  embraceCodeFence()
  // Besides the three characters passed to autoCloseQuote, the embrace set also takes asterisk and
  // underscore.
  embraceQuotes("'\"`*_")
  embraceBrace("([<")
}

fun AspectsRegistrar.registerWhitespaceAspects() {
  // Register WhitespaceNodeAspect for EOL and WHITE_SPACE tokens
  register(NodeAspectKey(WhitespaceNodeAspect.Id, MarkdownTokenTypes.EOL)) {
    WhitespaceNodeType
  }
  // NodeAspectKey pairs one aspect id with one token type, so line breaks and spaces each need
  // their own registration with the same result.
  register(NodeAspectKey(WhitespaceNodeAspect.Id, MarkdownTokenTypes.WHITE_SPACE)) {
    WhitespaceNodeType
  }
}
