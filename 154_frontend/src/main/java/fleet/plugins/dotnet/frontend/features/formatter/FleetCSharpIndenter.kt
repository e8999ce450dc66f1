/*
 * Computes C# indents for a range of lines by running one IndentingSession over the span from the
 * first line's start to the last line's start, then pairing the returned indents with line numbers
 * in order. indentNewLine reuses indentRange with a one-line range and takes the first indent, or
 * null when the session returns none.
 */
package fleet.plugins.dotnet.frontend.features.formatter

import andel.text.Text
import andel.text.line
import andel.text.textLine

import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.IndentingLogger
import boringFormatter.indenter.IndentingSession

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings

import kotlin.math.min

class FleetCSharpIndenter(private val rules: IndenterRulesSet) : RangeIndenter() {
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings
  ): Indent? = indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings
  ): List<Pair<Long, Indent>> {
    // An empty range returns early, before any line lookup in the text.
    if (lineNumbers.isEmpty()) {
      return emptyList()
    }
    val fromOffset = text.view().textLine(lineNumbers.first().line).fromChar
    // The range ends at the start of the last line, not at its end, so the session's span is first
    // line start to last line start.
    val toOffset = text.view().textLine(lineNumbers.last().line).fromChar
    val indents = IndentingSession(
      rules = rules,
      topNode = root,
      text = FleetTextContent(text),
      with = fromOffset..toOffset,
      editorConfig = toIndentingEditorSettings(settings, path),
      languageSpecific = CsIndentingLanguageSpecific,
      logger = IndentingLogger.noLog,
      debug = false)
      .calculate()
    // pair each computed indent with the line number it belongs to
    val indentsIterator = indents.iterator()
    val offsetsIterator = lineNumbers.iterator()
    val result = ArrayList<Pair<Long, Indent>>(min(indents.size, lineNumbers.count()))
    while (indentsIterator.hasNext() && offsetsIterator.hasNext()) {
      val indent = indentsIterator.next()
      // Despite its name, this holds a line number taken from lineNumbers, not a text offset.
      val offset = offsetsIterator.nextLong()
      result += Pair(offset, Indent(indent))
    }
    return result
  }
}
