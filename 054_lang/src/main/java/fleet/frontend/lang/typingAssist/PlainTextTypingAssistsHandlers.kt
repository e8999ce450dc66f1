package fleet.frontend.lang.typingAssist

import andel.editor.DocumentMetaKey
import andel.editor.TransientEditor
import andel.editor.deleteAfterCaret
import andel.editor.deleteBeforeCaret
import andel.editor.insertAfterCaret
import andel.editor.insertBeforeCaret
import andel.editor.moveCaretRelatively
import andel.text.charSequence
import fleet.frontend.editor.editorconfig.GuessedIndent
import fleet.frontend.editor.typing.TypingAssistBuilder

/** Document meta key caching the indent guessed for a plain-text document. */
internal object GuessedIndentDataKey : DocumentMetaKey<GuessedIndent>

private fun TransientEditor.charAfterCaret(): Char? {
  val offset = currentCaret.offset
  return if (offset < document.text.charCount) document.text.view().charSequence()[offset.toInt()] else null
}

/** Enter in "(|)": the closing brace goes to its own line and the caret to an indented line between. */
internal val plainTextEnterInBraces: TypingAssistBuilder.Enter.() -> Unit = {
  selectionFilter = onlyCaret
  handler {
    if (!isPrevSymbolPairedBrace()) return@handler continuePropagation
    val indent = indentFragmentOfCurrentCaretLine.asCharSequence().toString()
    val unit = if (indent.startsWith("\t")) "\t" else "    "
    insertBeforeCaret("\n$indent$unit")
    insertAfterCaret("\n$indent")
    stopPropagation
  }
}

/** Backspace in "(|)" deletes both braces. */
internal val plainTextBraceBackspaceHandler: TypingAssistBuilder.Backspace.() -> Unit = {
  selectionFilter = onlyCaret
  handler {
    if (!isPrevSymbolPairedBrace()) return@handler continuePropagation
    deleteBeforeCaret()
    deleteAfterCaret()
    stopPropagation
  }
}

/** Typing a closing brace right before the same brace steps over it. */
internal val plainTextRBraceOvertypingHandler: TypingAssistBuilder.Character.() -> Unit = {
  inputFilter = ")]}"
  selectionFilter = onlyCaret
  handler { arg ->
    if (arg.input != charAfterCaret()?.toString()) return@handler continuePropagation
    moveCaretRelatively(1)
    stopPropagation
  }
}

/** Typing an opening brace before whitespace, a closing brace or the end of text adds its closing brace after the caret. */
internal val plainTextPairBraceHandler: TypingAssistBuilder.Character.() -> Unit = {
  inputFilter = "([{"
  selectionFilter = onlyCaret
  handler { arg ->
    val next = charAfterCaret()
    if (next != null && !next.isWhitespace() && next !in ")]}") return@handler continuePropagation
    insertBeforeCaret(arg.input)
    insertAfterCaret(correspondingRightBrace(arg.input))
    stopPropagation
  }
}

/** Enter keeping the indent of the current line. */
internal val plainTextEnterAction: TypingAssistBuilder.Enter.() -> Unit = {
  handler {
    plainTextEnterHandler()
    stopPropagation
  }
}

/** Typing an opening brace over a selection wraps the selection in the brace pair. */
internal val plainTextEmbraceHandler: TypingAssistBuilder.Character.() -> Unit = {
  inputFilter = "([{"
  selectionFilter = onlySelection
  handler { arg ->
    val selection = currentCaret.selection
    val text = document.text.view().charSequence(selection.start, selection.end).toString()
    document.edit(document.text.view().replaceOperation(selection.start, selection.end, arg.input + text + correspondingRightBrace(arg.input)))
    stopPropagation
  }
}
