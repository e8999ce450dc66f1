/*
 * Provides Markdown typing assists for the '#' key. With a selection, embraceHeader either extends
 * the hash runs around an ATX header's content or wraps the selected text in hash marks. With a
 * bare caret, typeHeader inserts a hash and sometimes a separating space. Both handlers read the
 * current syntax tree from getActualAST and hand the key to other assists when no tree exists.
 * Otherwise each builds one composed Operation, applies it with document.edit and stops
 * propagation; every later step in a composition passes the document length left by the earlier
 * steps.
 */
package fleet.plugins.markdown.frontend.language.typingAssists

import andel.editor.TransientEditor
import andel.editor.moveCaret
import andel.editor.substring
import andel.operation.Operation
import andel.operation.compose
import andel.text.TextRange
import andel.text.charSequence

import fleet.ast.getActualAST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.com.jetbrains.lang.syntax.leafByOffset
import fleet.com.jetbrains.lang.syntax.length
import fleet.frontend.editor.editorconfig.CommonTypingSettingsKeys
import fleet.frontend.editor.editorconfig.CommonTypingSettingsValues
import fleet.frontend.editor.typing.TypingAssistsBuilder

import org.intellij.markdown.MarkdownTokenTypes

fun TypingAssistsBuilder.embraceHeader() {
  char_(name = "Quote selection ta for md emphasize") {
    inputFilter = "#"
    selectionFilter = onlySelection

    // The assist runs only when the embrace setting is yes or unset.
    condition(
      equals(CommonTypingSettingsKeys.embrace, or(CommonTypingSettingsValues.yes, null))
    )

    handler {
      val selection = currentCaret.selection
      val typed = it.input
      val ast = getActualAST(this) ?: return@handler continuePropagation

      val leaf = ast.root()
        .leafByOffset(selection.start)
      val parent = leaf?.parent()
      // The header path applies only when the selection starts in a leaf under ATX content and is
      // exactly that leaf's length; leaf is non-null here because parent was reached through it.
      if (parent?.type == MarkdownTokenTypes.ATX_CONTENT &&
          selection.length == leaf!!.length) {
        addHeaderSymbolToHeader(this, parent, selection, typed)
      } else {
        embraceTextWithHeader(this, selection, typed)
      }
      stopPropagation
    }
  }
}

fun TypingAssistsBuilder.typeHeader() {
  char_(name = "Type header symbol") {
    inputFilter = "#"
    selectionFilter = onlyCaret
    handler {
      val ast = getActualAST(this) ?: return@handler continuePropagation

      // This is the leaf holding the character just before the caret; a null leaf is treated below
      // like the start of a line.
      val leaf =
        ast.root()
          .leafByOffset(currentCaret.offset - 1L)

      if (leaf != null &&
          leaf.type == MarkdownTokenTypes.WHITE_SPACE)
      {
        // After whitespace, the hash goes at the start of that whitespace run, so typing '#' after
        // "# " gives "## ".
        document.edit(
          Operation.insertAt(
            leaf.startOffset,
            "#",
            document.text.charCount
          )
        )
        moveCaret(currentCaret.offset)
        stopPropagation
      } else {
        var moveOffset = 0
        var operation: Operation = Operation.insertAt(
          currentCaret.offset,
          "#",
          document.text.charCount
        )
        // moveOffset counts the inserted characters so the caret ends up after them.
        moveOffset++
        val leafAtCaret =
          ast.root()
            .leafByOffset(currentCaret.offset)
        // Separate the header symbol from text that starts a line
        if ((leaf == null ||
             leafAtCaret?.prevSibling()?.type == MarkdownTokenTypes.EOL) &&
            leafAtCaret?.type == MarkdownTokenTypes.TEXT) {
          // The space is positioned in the text as it stands after the first insert, hence the +1
          // on both offset and length; before "Title" at a line start this gives "# Title" and
          // moves the caret by 2.
          operation = compose(
            operation,
            Operation.insertAt(currentCaret.offset + 1L,
                               " ",
                               document.text.charCount + 1L)
          )
          moveOffset++
        }
        document.edit(operation)
        moveCaret(currentCaret.offset + moveOffset)
        stopPropagation
      }
    }
  }
}

private fun addHeaderSymbolToHeader(editor: TransientEditor,
                                    parent: SyntaxNode,
                                    selection: TextRange,
                                    typed: String) {
  // The content's siblings are treated as the opening and closing hash runs; a missing sibling
  // falls back to the selection edge and an empty string.
  val leftHeader = parent.prevSibling()
  val rightHeader = parent.nextSibling()

  val rightOffset = rightHeader?.startOffset ?: selection.end
  val rightString = rightHeader?.text ?: ""
  val leftOffset = leftHeader?.startOffset ?: selection.start
  val leftString = leftHeader?.text ?: ""
  var insert = typed
  // Both sides get the typed character plus the longer run, so they end up equal: "## Title #"
  // becomes "### Title ###".
  insert =
    if (leftString.length > rightString.length) {
      insert + leftString
    } else {
      insert + rightString
    }
  // The right run is replaced first so leftOffset is still valid, and the second length includes
  // the right side's change in size.
  var operation = compose(
    Operation.replaceAt(
      offset = rightOffset,
      deleted = rightString.toString(),
      inserted = insert,
      length = editor.document.text.charCount),

    Operation.replaceAt(
      offset = leftOffset,
      deleted = leftString.toString(),
      inserted = insert,
      length = editor.document.text.charCount + insert.length - rightString.length),
  )
  // A space is added when the character before the right run isn't one; its length adds both
  // replacement deltas.
  if (editor.document.text.view().charSequence((rightOffset - 1), rightOffset)[0] != ' ') {
    operation = compose(
      operation,
      Operation.insertAt(rightOffset + 1L,
                         " ",
                         editor.document.text.charCount + insert.length - rightString.length + insert.length - leftString.length),
    )
  }
  editor.document.edit(operation)
}

private fun embraceTextWithHeader(editor: TransientEditor,
                                  selection: TextRange,
                                  typed: String) {
  // This reads a single character, so the selection must not be empty.
  fun getCharAtOffset(offset: Long) =
    editor.document.text.view().charSequence(offset, offset + 1L)[0]

  val leftSymbolOffset = selection.start
  val rightSymbolOffset = selection.end - 1L
  val leftSymbol = getCharAtOffset(leftSymbolOffset)
  val rightSymbol = getCharAtOffset(rightSymbolOffset)
  val selectionString = editor.document.text.substring(selection)
  // Both selected ends are '#', so each is replaced by the typed input; the lengths stay the same
  // because each replacement swaps one character for one.
  if (leftSymbol == rightSymbol &&
      selection.length > 1L &&
      leftSymbol == '#') {
    val operation = compose(
      Operation.replaceAt(
        offset = leftSymbolOffset,
        deleted = leftSymbol.toString(),
        inserted = typed,
        length = editor.document.text.charCount
      ),
      Operation.replaceAt(
        offset = rightSymbolOffset,
        deleted = rightSymbol.toString(),
        inserted = typed,
        length = editor.document.text.charCount
      )
    )
    editor.document.edit(operation)
  } else {
    // A space goes in only where the selection lacks one, so both "Title" and " Title " become "#
    // Title #".
    val openingString = if (selectionString.startsWith(' ')) "#" else "# "
    val closingString = if (selectionString.endsWith(' ')) "#" else " #"
    val afterRightSymbolOffset = selection.end
    // Closing text is inserted at the end first so the start offset is unaffected, and the second
    // length includes the closing text.
    val operation = compose(
      Operation.insertAt(
        offset = afterRightSymbolOffset,
        text = closingString,
        length = editor.document.text.charCount
      ),
      Operation.insertAt(
        offset = leftSymbolOffset,
        text = openingString,
        length = editor.document.text.charCount + closingString.length
      )
    )
    editor.document.edit(operation)
  }
}
