/*
 * Computes XML indents for a range of lines by running one indenting session over the tree and
 * pairing each indent string with its line number; indentNewLine is the one-line case.
 */
package fleet.language.xml.formater

import andel.text.Text
import andel.text.line
import andel.text.textLine
import boringFormatter.indenter.IndenterRulesSet
import boringFormatter.indenter.IndentingSession
import fleet.api.FileAddress
import fleet.ast.NodeAspectProvider
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.aspects.DbAspectProvider
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings
import kotlin.ranges.LongRange

abstract class XmlIndenterBase(private val rulesSet: IndenterRulesSet,
                               private val aspectProvider: NodeAspectProvider = DbAspectProvider) : RangeIndenter() {
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent? {
    // Takes the indent of the first pair, or null when the session yields no indents.
    return indentRange((lineNumber..lineNumber), root, text, path, settings).firstOrNull()?.second
  }

  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): List<Pair<Long, Indent>> {
    // An empty range such as 5..4 has no lines, so no session is built.
    if (lineNumbers.isEmpty()) {
      return emptyList()
    }
    // Span from the start of the first line to the start of the last line
    val range = text.view().textLine(lineNumbers.first.line).fromChar..
                text.view().textLine(lineNumbers.last.line).fromChar

    // Rules are created from an empty list, and the parser specific gets no base node, so the
    // session starts from root.
    val session = IndentingSession(rules = rulesSet.createFor(emptyList()),
                                   root = root,
                                   content = FleetTextContent(text),
                                   range = range,
                                   editorSettings = settings.toIndentingEditorSettings(path),
                                   parserSpecific = XmlIndentParserSpecific(),
                                   aspectProvider = aspectProvider)

    val indents = session.calculate()

    return indents.zip(lineNumbers) { indentString, lineN -> Pair(lineN, Indent(indentString)) }
  }
}
