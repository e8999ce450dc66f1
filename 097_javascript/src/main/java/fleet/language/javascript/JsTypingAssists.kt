/*
 * Provides JavaScript-family typing assists. A text scan tells whether the caret follows an
 * attribute name inside an unclosed JSX component tag. A line-level rewrite turns the quoted
 * string around the caret into a template literal with interpolation braces. Both work on raw
 * text, not on the syntax tree.
 */
package fleet.language.javascript

import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.insertAfterCaret
import andel.editor.insertBeforeCaret
import andel.operation.Operation
import andel.text.charSequence
import andel.text.textLineAtOffset

import fleet.api.workspace.document.LanguageId
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.assists

val jsTsTypingAssists: TypingAssistsBuilder = assists(JsTypingAssistsJsTsTypingAssistsClosure)

internal val languages: Set<LanguageId> = setOf(jsId, jsxId, tsId, tsxId, flowId)

/**
 * Walks back from the character before offset: first to the last '<', then over whitespace, then
 * over an identifier, then over more whitespace. The result is true only when that identifier is
 * preceded by a quote, '}' or an identifier character, as at the end of <Foo bar. For <Foo alone
 * the result is false, because the walk stops on '<' rather than on whitespace.
 */
fun MutableEditor.isJsxAttributeValueTyping(offset: Long): Boolean {
  val text = this@isJsxAttributeValueTyping.document.text
  var off = offset - 1
  val tagStart = text.view().charSequence().lastIndexOf('<', off.toInt())
  if (tagStart < 0 || tagStart + 1 >= text.charCount) return false
  val tagEnd = text.view().charSequence().indexOf('>', tagStart)
  // This is also false when no '>' follows, since indexOf then returns -1, which is below off.
  if (tagEnd < off) return false

  if (!text.view().charSequence(tagStart + 1L, tagStart + 2L)[0].isUpperCase()) return false
  while (off > tagStart
         && text.view().charSequence(off, off + 1)[0].isWhitespace()) {
    off = off - 1
  }
  if (!text.view().charSequence(off, off + 1)[0].isJavaIdentifierPart()) return false
  while (off > tagStart
         && text.view().charSequence(off, off + 1)[0].isJavaIdentifierPart()
         && text.view().charSequence(off, off + 1)[0].isWhitespace().not()) {
    off = off - 1
  }
  if (text.view().charSequence(off, off + 1)[0].isWhitespace().not()) return false

  while (off > tagStart
         && text.view().charSequence(off, off + 1)[0].isWhitespace()) {
    off = off - 1
  }
  val ch = text.view().charSequence(off, off + 1)[0]
  if (ch != '\"'
      && ch != '\''
      && ch != '}'
      && !ch.isJavaIdentifierPart()) {
    return false
  }
  return true
}

val TypingAssistsBuilder.JSTemplateString: Unit
  get() {
    char_("Js:TemplateString", JsTypingAssistsJSTemplateStringClosure)
  }

/**
 * On the caret's line, finds the nearest unescaped quote before the caret and the nearest matching
 * unescaped quote at or after it. If both exist, it swaps them for backticks, escapes any
 * backticks between them, adds braces and returns true; otherwise it edits nothing. Example: with
 * the caret after $ in 'hi $' and insertOBrace true, the line becomes a backtick string hi ${}
 * with the caret inside the braces.
 */
internal fun TransientEditor.tryHandleJSTemplateStringTyping(insertOBrace: Boolean): Boolean {
  val line = originalEditor.document.text.view().textLineAtOffset(currentCaret.offset.toInt())
  val offsetWithinLine = currentCaret.offset - line.range.start
  var quoteBefore = -1L
  var quoteKind = '\''
  val lineText = line.toString()

  var prevQuote = lineText.indexOfAny(charArrayOf('"', '\''))
  while (prevQuote in 0L..<offsetWithinLine) {
    // A quote counts as escaped only when a single backslash directly precedes it.
    if (prevQuote == 0 || lineText[prevQuote - 1] != '\\') {
      quoteBefore = prevQuote.toLong()
      quoteKind = lineText[prevQuote]
    }
    prevQuote = lineText.indexOfAny(charArrayOf('"', '\''), prevQuote + 1)
  }


  var quoteAfter = -1L
  var nextQuote = lineText.lastIndexOf(quoteKind)
  while (nextQuote in offsetWithinLine..line.lengthL) {
    if (nextQuote == 0 || lineText[nextQuote - 1] != '\\') {
      quoteAfter = nextQuote.toLong()
    }
    nextQuote = lineText.lastIndexOf(quoteKind, nextQuote - 1)
  }
  if (quoteBefore in 0..<quoteAfter) {
    var wayOff = 0
    document.edit(
      Operation.replaceAt(line.range.start + quoteBefore, quoteKind.toString(), "`", document.text.charCount)
    )
    // wayOff counts the backslashes inserted so far, so offsets taken from the unedited lineText
    // still land on the right character.
    for (i in quoteBefore..quoteAfter) {
      if (lineText[i.toInt()] == '`') {
        document.edit(
          Operation.replaceAt(line.range.start + i + wayOff++, "`", "\\`", document.text.charCount)
        )
      }
    }
    document.edit(
      Operation.replaceAt(line.range.start + quoteAfter + wayOff, quoteKind.toString(), "`", document.text.charCount)
    )

    if (!insertOBrace) {
      // close the brace right before the caret
      document.edit(
        Operation.replaceAt(currentCaret.offset - 1, "{", "{}", document.text.charCount)
      )
    }
    else {
      insertBeforeCaret("{")
      insertAfterCaret("}")
    }

    return true
  }
  return false
}
