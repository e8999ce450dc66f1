package fleet.language.css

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

/** The indenter of CSS, SCSS and Less: the declarations of a block go one level in. */
object CssIndenter : RangeIndenter() {
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent? = indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

  /**
   * Returns one indent per requested line, paired with its line number, in ascending line order.
   */
  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): List<Pair<Long, Indent>> {
    if (lineNumbers.isEmpty()) return emptyList()
    val range = LongRange(
      text.view().textLine(lineNumbers.first.line).fromChar,
      text.view().textLine(lineNumbers.last.line).fromChar,
    )
    val session = IndentingSession(
      cssIndentingRulesSet,
      root,
      FleetTextContent(text),
      range,
      toIndentingEditorSettings(settings, path),
      CssIndentParserSpecific
    )
    val resultIndents = session.calculate()
    require(resultIndents.size == lineNumbers.count()) { "The set of indents has size different than of input lineNumbers" }
    return resultIndents.zip(lineNumbers) { indentString, lineN -> lineN to Indent(indentString) }
  }
}
