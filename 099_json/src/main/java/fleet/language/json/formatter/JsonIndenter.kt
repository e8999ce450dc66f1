/*
 * Computes JSON line indents by running an IndentingSession with the JSON indenting rules over the
 * whole syntax tree. It then pairs each returned indent string with its line number. A single new
 * line goes through the range path.
 */
package fleet.language.json.formatter

import andel.text.Text
import andel.text.line
import andel.text.textLine
import boringFormatter.indenter.IndentingSession
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings
import kotlin.ranges.LongRange

object JsonIndenter: RangeIndenter() {
  /**
   * Indents a one-line range; the size check in indentRange guarantees exactly one result.
   */
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent? =
    this@JsonIndenter.indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings
  ): List<Pair<Long, Indent>> {
    // Without this early return, first and last of an empty range would not name real lines.
    if(lineNumbers.isEmpty()) return emptyList()

    val range = LongRange(
      text.view().textLine(lineNumbers.first.line).fromChar,
      text.view().textLine(lineNumbers.last.line).fromChar,
    )

    val session = IndentingSession(
      jsonIndentingRulesSet,
      root,
      FleetTextContent(text),
      range,
      toIndentingEditorSettings(settings, path),
      JsonIndentParserSpecific
    )

    val resultIndents = session.calculate()
    // zip would silently drop extra indents or lines, so a count mismatch fails loudly instead.
    require(resultIndents.size == lineNumbers.count()) {"The set of indents has size different than of input lineNumbers"}
    return resultIndents.zip(lineNumbers) { indentString, lineN -> lineN to Indent(indentString) }
  }
}
