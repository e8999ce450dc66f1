/*
 * Registers typing assists for the JavaScript family of languages and holds the helpers they call.
 * isJsxAttributeValueTyping scans backwards from an offset to decide whether it sits just after an
 * attribute name inside an unclosed capitalized tag. tryHandleJSTemplateStringTyping works only on
 * the caret's line, turning the enclosing quoted string into a backtick literal and adding a brace
 * pair at the caret. indentLine asks the document's indenter for a new indent and swaps it in for
 * the line's leading whitespace.
 */
package fleet.language.javascript

import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.insertAfterCaret
import andel.editor.insertBeforeCaret
import andel.leadingWhitespace
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset

import fleet.api.workspace.document.LanguageId
import fleet.ast.getActualAST
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.indent.indenter

val jsTsTypingAssists: TypingAssistsBuilder = assists(JsTypingAssistsJsTsTypingAssistsClosure)

/**
 * The five language ids these assists are meant for.
 */
internal val languages: Set<LanguageId> = setOf(jsId, jsxId, tsId, tsxId, flowId)

// Checks whether the text before the offset looks like an attribute of a JSX component tag (capitalized tag name).
fun MutableEditor.isJsxAttributeValueTyping(offset: Long): Boolean {
  val text = document.text
  // Scanning starts at the character just before the offset.
  var off = offset - 1
  val tagStart = text.view().charSequence().lastIndexOf('<', off.toInt())
  if (tagStart >= 0 && (tagStart + 1).toLong() < text.charCount) {
    val tagEnd = text.view().charSequence().indexOf('>', tagStart)
    // A '>' after the nearest '<' and before the scan start means the tag is already closed.
    if (tagEnd >= 0 && tagEnd < off) {
      return false
    }
    if (!text.view().charSequence(tagStart + 1L, tagStart.toLong() + 2)[0].isUpperCase()) {
      return false
    }
    // Skip whitespace between the attribute name and the offset, for example in "<Comp a=\"x\" b
    // ".
    while (off > tagStart && text.view().charSequence(off, off + 1)[0].isWhitespace()) {
      off--
    }
    if (!text.view().charSequence(off, off + 1)[0].isJavaIdentifierPart()) {
      return false
    }
    // Walk back over the attribute name itself; it must be preceded by whitespace, not glued to
    // other text.
    while (off > tagStart
           && text.view().charSequence(off, off + 1)[0].isJavaIdentifierPart()
           && !text.view().charSequence(off, off + 1)[0].isWhitespace()) {
      off--
    }
    if (!text.view().charSequence(off, off + 1)[0].isWhitespace()) {
      return false
    }
    while (off > tagStart && text.view().charSequence(off, off + 1)[0].isWhitespace()) {
      off--
    }
    val charAt = text.view().charSequence(off, off + 1)[0]
    // The token before the name must end a previous attribute value (quote or '}') or be an
    // identifier such as the tag name. For "<Comp a=\"x\" b" the scan lands on '"' and the result
    // is true.
    if (charAt != '"' && charAt != '\'' && charAt != '}' && !charAt.isJavaIdentifierPart()) {
      return false
    }
    return true
  }
  return false
}

/**
 * Reading this property registers the "Js:TemplateString" character assist as a side effect; the
 * function below exposes the same registration under a callable name.
 */
internal val TypingAssistsBuilder.JSTemplateString: Unit
  get() {
    char("Js:TemplateString", JsTypingAssistsJSTemplateStringClosure)
  }

@JvmName("registerJSTemplateString")
internal fun TypingAssistsBuilder.getJSTemplateString() = JSTemplateString

// Turns the quoted string around the caret into a template literal, escaping backticks inside it.
internal fun TransientEditor.tryHandleJSTemplateStringTyping(insertOBrace: Boolean): Boolean {
  val line = originalEditor.document.text.view().textLineAtOffset(currentCaret.offset.toInt())
  val offsetWithinLine = currentCaret.offset - line.range.start
  var quoteBefore = -1L
  val lineText = line.toString()
  var prevQuote = lineText.indexOfAny(charArrayOf('"', '\''))
  var quoteKind = '\''
  // Keeps the last unescaped quote left of the caret; its kind decides which quote must close the
  // string.
  while (prevQuote.toLong() in 0L until offsetWithinLine) {
    if (prevQuote == 0 || lineText[prevQuote - 1] != '\\') {
      quoteBefore = prevQuote.toLong()
      quoteKind = lineText[prevQuote]
    }
    prevQuote = lineText.indexOfAny(charArrayOf('"', '\''), prevQuote + 1)
  }
  var quoteAfter = -1L
  var nextQuote = lineText.lastIndexOf(quoteKind)
  // Scans from the line end back toward the caret, so the last match kept is the nearest unescaped
  // matching quote at or after the caret; a result of -1 ends the loop.
  while (nextQuote.toLong() in offsetWithinLine..line.lengthL) {
    // A quote at column 0 has no character before it to escape it.
    if (nextQuote == 0 || lineText[nextQuote - 1] != '\\') {
      quoteAfter = nextQuote.toLong()
    }
    nextQuote = lineText.lastIndexOf(quoteKind, nextQuote - 1)
  }
  // Requires an opening quote before a closing one; if no quote precedes the caret, quoteBefore
  // stays -1 and nothing changes.
  if (quoteBefore in 0L until quoteAfter) {
    var wayOff = 0
    // Swapping one quote for one backtick keeps the length, so indices from lineText stay valid
    // here.
    document.edit(Operation.replaceAt(line.range.start + quoteBefore, quoteKind.toString(), "`", document.text.charCount))
    for (i in quoteBefore..quoteAfter) {
      if (lineText[i.toInt()] == '`') {
        // Each escape adds one character, so wayOff shifts every later index; for "a`b`" the
        // second backtick is edited one position further right.
        document.edit(Operation.replaceAt(line.range.start + i + wayOff++, "`", "\\`", document.text.charCount))
      }
    }
    document.edit(Operation.replaceAt(line.range.start + quoteAfter + wayOff, quoteKind.toString(), "`", document.text.charCount))
    // With false, the brace already typed before the caret is widened to "{}"; with true, both
    // braces are inserted around the caret.
    if (!insertOBrace) {
      document.edit(Operation.replaceAt(currentCaret.offset - 1, "{", "{}", document.text.charCount))
    }
    else {
      insertBeforeCaret("{")
      insertAfterCaret("}")
    }
    return true
  }
  return false
}

internal fun TypingAssistsBuilder.afterJSCaseClauseEnter() {
  enter("js-after-case-clause-enter", JsTypingAssistsAfterJSCaseClauseEnterClosure)
}

internal fun TypingAssistsBuilder.jsTsBraceAfterEnter() {
  enter("js-ts-brace-enter", JsTypingAssistsJsTsBraceAfterEnterClosure)
}

internal suspend fun TransientEditor.indentLine(offset: Long, mode: IndentingMode) {
  // Throws if no AST is available; with no indenter or no computed indent the line is left
  // untouched.
  val root = getActualAST()!!.root()
  val indenter = document.indenter
  if (indenter != null) {
    val indent = indenter.indent(offset, root, document.text, document.fileAddress, document.typingSettings, mode)
    if (indent != null) {
      val newIndent = indent
      val line = document.text.view().textLineAtOffset(offset.toInt())
      val oldIndent = line.leadingWhitespace()
      // Replaces exactly the current leading whitespace at the line's first character with the
      // computed indent.
      document.edit(Operation.replaceAt(line.fromChar, oldIndent, newIndent.indent, document.text.charCount))
    }
  }
}

@JvmName("indentLineIn")
internal suspend fun indentLine(editor: TransientEditor, offset: Long, mode: IndentingMode) = editor.indentLine(offset, mode)
