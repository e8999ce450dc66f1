package fleet.lang.intellij.frontend

import andel.text.Text
import andel.text.charSequence
import fleet.api.FileAddress
import fleet.com.intellij.psi.ITokenSequence
import fleet.com.intellij.psi.codeStyle.IndentOptions
import fleet.com.intellij.psi.impl.source.codeStyle.lineIndent.JavaLikeLangLineIndentProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.continuationIndentSize
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.editor.editorconfig.isTabIndent
import fleet.frontend.editor.editorconfig.tabWidth
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.lang.intellij.common.hackyWaToGetTokens

/**
 * An indenter that asks a line indent provider of the platform's kind, made over the tokens of the parsed text, for
 * the indent of the line at an offset.
 */
abstract class IntellijIndenter : Indenter {
  abstract fun createIndenter(text: CharSequence, tokens: ITokenSequence, path: FileAddress?, editorConfig: EditorConfigs): JavaLikeLangLineIndentProvider

  /** Whether a new line at [offset] takes the indent of the line before it where the provider gives none. */
  open fun insertPrevLineIndent(offset: Long, root: SyntaxNode, text: Text, settings: TypingSettings): Boolean = false

  override fun indent(offset: Long, editorState: SyntaxNode, document: Text, fileAddress: FileAddress?, settings: TypingSettings, mode: IndentingMode): Indent? {
    val chars = document.view().charSequence()
    return indent(offset, chars, document, editorState, fileAddress, settings.editorConfigs)
           ?: if (insertPrevLineIndent(offset, editorState, document, settings)) Indent(previousLineIndent(chars, offset.toInt())) else null
  }

  /** The indent of the line at [offset] of [text], whose tokens are those of the tree of [node]. */
  fun indent(offset: Long, text: CharSequence, document: Text?, node: SyntaxNode, path: FileAddress?, editorConfig: EditorConfigs): Indent? {
    val provider = createIndenter(text, node.hackyWaToGetTokens(), path, editorConfig)
    val calculator = provider.getIndent(offset.toInt()) ?: return null
    return calculator.getIndentString(null, provider.getPosition(offset.toInt()))?.let { Indent(it) }
  }

  private fun previousLineIndent(text: CharSequence, offset: Int): String {
    var lineStart = offset.coerceIn(0, text.length)
    while (lineStart > 0 && text[lineStart - 1] != '\n') lineStart--
    if (lineStart == 0) return ""
    var prevStart = lineStart - 1
    while (prevStart > 0 && text[prevStart - 1] != '\n') prevStart--
    var end = prevStart
    while (end < lineStart - 1 && (text[end] == ' ' || text[end] == '\t')) end++
    return text.subSequence(prevStart, end).toString()
  }
}

/** The indent options that the editor config gives for [path]. */
fun toIndentOptions(editorConfig: EditorConfigs, path: FileAddress?, language: String): IndentOptions =
  IndentOptions(
    indentSize = editorConfig.indentSize(path),
    continuationIndentSize = editorConfig.continuationIndentSize(path),
    tabSize = editorConfig.tabWidth(path),
    useTabs = editorConfig.isTabIndent(path),
  )
