/*
 * Computes JavaScript indentation for a span of lines by running a boring-formatter indenting
 * session over the syntax tree and text. The session uses the JavaScript indenting rules, the
 * parser hooks from JsIndentParserSpecific and the editor settings. The indent strings it returns
 * are paired back with line numbers.
 */
package fleet.language.javascript.formater

import andel.text.Text
import andel.text.line
import andel.text.textLine

import boringFormatter.indenter.IndentingLogger
import boringFormatter.indenter.IndentingSession

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings

import kotlin.ranges.LongRange

object JsIndenter : RangeIndenter() {
  /**
   * Runs the range logic on the single line and keeps the first indent; null if the session yields
   * nothing.
   */
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent? = indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): List<Pair<Long, Indent>> {
    // Returns early because first() and last() throw on an empty range.
    if (lineNumbers.isEmpty()) return emptyList()
    val range = lineNumbers.let { text.view().textLine(it.first().line).fromChar..text.view().textLine(it.last().line).fromChar }
    // The zip pairs results with line numbers in order and stops at the shorter of the two.
    return IndentingSession(
      JsIndentingRulesSet.createFor(emptyList()),
      root,
      FleetTextContent(text),
      range,
      settings.toIndentingEditorSettings(path),
      JsIndentParserSpecific,
      IndentingLogger.noLog,
      indentEmptyLines = true
    )
      .calculate()
      .zip(lineNumbers) { indentString, lineN -> lineN to Indent(indentString) }
  }
}
