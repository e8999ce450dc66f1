package fleet.language.shell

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

/**
 * Indents shell scripts with the shell indenting rules; one instance backs the indenter, the local
 * formatter and the frontend formatter of the shell language.
 */
object ShellIndenter : RangeIndenter() {
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent? =
    this@ShellIndenter.indentRange(lineNumber..lineNumber, root, text, path, settings).firstOrNull()?.second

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

    // From the start of the first line to the start of the last line.
    val range = LongRange(
      text.view().textLine(lineNumbers.first.line).fromChar,
      text.view().textLine(lineNumbers.last.line).fromChar,
    )

    val session = IndentingSession(
      shIndentingRulesSet,
      root,
      FleetTextContent(text),
      range,
      toIndentingEditorSettings(settings, path),
      ShIndentParserSpecific
    )

    val resultIndents = session.calculate()
    require(resultIndents.size == lineNumbers.count()) { "The set of indents has size different than of input lineNumbers" }
    return resultIndents.zip(lineNumbers) { indentString, lineN -> lineN to Indent(indentString) }
  }
}
