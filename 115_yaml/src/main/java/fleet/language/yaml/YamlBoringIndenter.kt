/*
 * Computes YAML indents both for a freshly typed line and for a range of lines being reindented.
 * For a new line, a scalar-list special case is tried first, and only if it yields null does a
 * rule-based IndentingSession with the new-line rule set run over that single line. Range
 * indenting runs a session with the interval rule set and pairs the returned indent strings with
 * the requested line numbers in order. Both sessions use the same parser-specific support and
 * editor settings derived from the file path.
 */
package fleet.language.yaml

import andel.leadingWhitespace
import andel.text.Text
import andel.text.TextLine
import andel.text.line
import andel.text.textLine

import boringFormatter.indenter.IndentingSession

import fleet.api.FileAddress
import fleet.ast.textRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.siblings
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.lang.Indent
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.formatter.FleetTextContent
import fleet.frontend.lang.formatter.toIndentingEditorSettings
import fleet.org.jetbrains.yaml.YAMLElementTypes
import fleet.org.jetbrains.yaml.YAMLTokenTypes

object YamlBoringIndenter : RangeIndenter() {

  /**
   * The elvis means the rule-based session runs only when the scalar-list special case returns
   * null.
   */
  override fun indentNewLine(
    lineNumber: Long,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): Indent = newLineSpecialCase(lineNumber, root, text, path, settings.editorConfigs)
               ?: run {
                 val line = text.view().textLine(lineNumber.line)
                 // The range spans the whole target line, from its first to its last character.
                 val range = line.fromChar..line.toChar

                 IndentingSession(getYamlNewLineIndentingRulesSet(),
                                  root,
                                  FleetTextContent(text),
                                  range,
                                  settings.toIndentingEditorSettings(path),
                                  parserSpecificSupport = YamlParserSpecific).calculate().let {
                   // One line in gives exactly one indent out; any other count makes require throw
                   // IllegalArgumentException.
                   require(it.size == 1)
                   Indent(it.single())
                 }
               }

  override fun indentRange(
    lineNumbers: LongRange,
    root: SyntaxNode,
    text: Text,
    path: FileAddress?,
    settings: TypingSettings,
  ): List<Pair<Long, Indent>> {
    // An empty line range or empty text returns no indents without starting a session.
    return if (lineNumbers.isEmpty()
               || text.charCount == 0L) {
      emptyList()
    }
    else {
      val range = text.view().textLine(lineNumbers.first().line).fromChar..text.view().textLine(lineNumbers.last().line).fromChar
      val result = IndentingSession(getYamlIntervalIndentingRulesSet(),
                                    root,
                                    FleetTextContent(text),
                                    range,
                                    settings.toIndentingEditorSettings(path),
                                    parserSpecificSupport = YamlParserSpecific).calculate()
      // The session must return one indent per requested line, otherwise the zip below would pair
      // indents with the wrong lines.
      require(result.size == lineNumbers.count()) { "The set of indents has size different than of input lineNumbers" }
      // The i-th indent goes to the i-th line number of the range, in ascending order.
      result.zip(lineNumbers) { indentString, lineN ->
        lineN to Indent(indentString)
      }
    }
  }

  private fun newLineSpecialCase(
    lineNumber: Long,
    ast: SyntaxNode,
    text: Text,
    path: FileAddress?,
    editorConfig: EditorConfigs,
  ): Indent? {
    return if (lineNumber > 0) {
      val line = text.view().textLine(lineNumber.line)
      insideScalarListValueAfterAtLeastOneScalarList(line, ast)
    }
    else {
      null
    }
  }

  /**
   * Inside a scalar list value, a new line gets the indent of the line that contains
   * the closest preceding scalar list sibling.
   */
  private fun insideScalarListValueAfterAtLeastOneScalarList(line: TextLine, ast: SyntaxNode): Indent? {
    // The leaf at the start of the line decides the case through its parent's type.
    val node = leafByOffset(ast, line.fromChar)
    val parent = node?.parent()
    if (parent?.type == YAMLElementTypes.SCALAR_LIST_VALUE) {
      // The backward search includes the node itself, so a line starting on a SCALAR_LIST token
      // matches itself.
      val closestScalarListSibling = node?.siblings(forward = false, withSelf = true)
        ?.firstOrNull { it.type == YAMLTokenTypes.SCALAR_LIST }
      if (closestScalarListSibling != null) {
        // Walks back line by line from the current line to the first one whose range contains the
        // whole sibling token.
        val suitableLine = generateSequence(line) { it.prev() }
          .first { closestScalarListSibling.textRange in it.range }
        // The whitespace is copied as it stands, so tabs or spaces match that line exactly.
        val factualIndent = suitableLine.leadingWhitespace()
        return Indent(factualIndent)
      }
    }
    return null
  }
}
