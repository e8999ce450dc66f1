package fleet.frontend.lang.indent

import andel.editor.MutableDocument
import andel.leadingWhitespace
import andel.operation.Operation
import andel.operation.composeAll
import andel.text.Text
import andel.text.TextLine
import andel.text.textLine
import fleet.api.FileAddress
import fleet.ast.AST
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.TypingSettings
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.indentSize
import fleet.frontend.lang.Indent
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.RangeIndenter
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.util.logging.KLogger

/** Names the logger of reindenting on paste. */
internal object ReindentOnPaste

internal fun createReindentLogger(): KLogger = ReindentOnPasteReindentLoggerClosure2()

/**
 * The indent [indenter] wants for the line holding [offset], as text; an empty string when it has
 * none.
 */
fun desiredIndent(
  offset: Long,
  textView: Text,
  ast: AST<*>,
  path: FileAddress?,
  editorConfig: EditorConfigs,
  indenter: Indenter,
  mode: IndentingMode,
): String =
  indenter.indent(offset, ast.root(), textView, path, TypingSettings(editorConfig), mode)?.indent ?: ""

/** [desiredIndent] of the line holding [textPosition] in [temporaryDoc], parsed as [temporaryAst]. */
fun desiredIndent(
  textPosition: Long,
  temporaryDoc: Text,
  temporaryAst: AST<*>,
  editorConfig: EditorConfigs,
  fileAddress: FileAddress?,
  indenter: Indenter,
  indentingMode: IndentingMode,
): String = desiredIndent(textPosition, temporaryDoc, temporaryAst, fileAddress, editorConfig, indenter, indentingMode)

/** [desiredIndent] for the text and the file of [document]. */
fun desiredIndent(
  offset: Long,
  document: MutableDocument,
  ast: AST<*>,
  editorConfig: EditorConfigs,
  indenter: Indenter,
  mode: IndentingMode,
): String = desiredIndent(offset, document.text, ast, document.fileAddress, editorConfig, indenter, mode)

/** One level of indent for the file at [path]: a tab or indent-size spaces. */
fun makeIndent(editorConfig: EditorConfigs, path: FileAddress?): String =
  Indent.createIndent(editorConfig, path, indentCount = editorConfig.indentSize(path)).indent

/**
 * The operation that gives each line of [lines] the indent [indenter] computes for it; a line
 * whose indent is already right, or that gets none, is left as it is. [linesWithCarets] are
 * reindented even when blank.
 */
fun reindentLines(
  linesWithCarets: Set<Long>,
  text: Text,
  lines: LongRange,
  path: FileAddress?,
  ast: AST<*>,
  editorConfig: EditorConfigs,
  indenter: RangeIndenter,
): Operation {
  val view = text.view()
  val indents = indenter.indentRange(lines, ast.root(), text, path, TypingSettings(editorConfig))
  // Edits run from the last line up, so every offset still points into the unchanged text.
  return indents.sortedByDescending { it.first }.mapNotNull { (lineNumber, indent) ->
    val line = text.textLine(lineNumber)
    val actual = line.leadingWhitespace()
    val blank = actual.length.toLong() == line.toChar - line.fromChar
    when {
      actual == indent.indent -> null
      blank && lineNumber !in linesWithCarets -> null
      else -> view.replaceOperation(line.fromChar, line.fromChar + actual.length, indent.indent)
    }
  }.composeAll()
}

/** The line after this one, or null for the last line. */
fun TextLine.nextLineOf(): TextLine? = if (isLastLine) null else next()

/** The indenter of the language of this document. */
fun MutableDocument.getIndenter(): Indenter? = indenter(meta[LanguageIdDocumentMetaKey])

/** The indenter of the language of [document]. */
@JvmName("getIndenterOf")
fun getIndenter(document: MutableDocument): Indenter? = document.getIndenter()

/** The indenter of the language of this document, read as a property. */
val MutableDocument.indenter: Indenter?
  @JvmName("indenterOfDocument") get() = getIndenter()
