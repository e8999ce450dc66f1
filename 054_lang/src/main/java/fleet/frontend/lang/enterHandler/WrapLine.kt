/*
 * Splits lines on Enter. wrapLine uses the language's onEnter typing assists, with the default
 * ones added after them, when the language has any. Otherwise it falls back to a legacy path,
 * which deletes all selections, then for each caret runs every enter handler's preprocess step,
 * inserts a newline, indents it and runs every postprocess step. enterHandlerWrapper turns one
 * EnterHandler into a typing assist with the same sequence, plus whitespace stripping around the
 * caret and a fallback indenter. removeLeadingWhitespacesAroundCaretsAtEndOfLine trims whitespace
 * on both sides of eligible carets in one edit.
 */
package fleet.frontend.lang.enterHandler

import andel.editor.EditorCommandType
import andel.editor.MutableEditor
import andel.editor.TransientEditor
import andel.editor.carets
import andel.editor.defaultGroupKey
import andel.editor.deleteAfterCaretOperation
import andel.editor.deleteBeforeCaretsOperation
import andel.editor.deleteRanges
import andel.editor.insertBeforeCaret
import andel.editor.runForEachCaret
import andel.editor.runForEachCaretBlocking
import andel.leadingWhiteSpaceAtOffset
import andel.operation.plus
import andel.text.textLineAtOffset
import andel.trailingWhiteSpaceAtOffset
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.DbContext
import fleet.ast.SyntaxDocumentComponent
import fleet.ast.getActualAST
import fleet.common.document.trimTrailingSpacesOnSave
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.editor.editorconfig.typingSettings
import fleet.frontend.editor.typing.DefaultTypingAssists
import fleet.frontend.editor.typing.TypingAssistArgument
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.editor.typing.TypingAssistsPriority
import fleet.frontend.editor.typing.applyTypingAssists
import fleet.frontend.editor.typing.lookupTypingAssists
import fleet.frontend.lang.IndentingMode
import fleet.frontend.lang.stripTrailingSpacesFilter
import fleet.frontend.lang.indent.PreserveLineOffsetIndenter
import fleet.frontend.lang.indent.getIndenter
import fleet.frontend.language.LanguageIdDocumentMetaKey

fun TypingAssistsBuilder.enterHandlerWrapper(origin : EnterHandler,
                                             priority : Int = TypingAssistsPriority.NORMAL,
                                             condition: suspend TransientEditor.() -> Boolean) {
  enter("wrapper for $origin") {
    selectionFilter = caretAndSelection
    this.priority = priority
    handler {
      // When the condition fails, the assist edits nothing and passes the keystroke on to
      // lower-priority assists.
      if (!condition(this)) {
        continuePropagation
      } else {
        // This check comes before preprocessEnter, so a document without an indenter is left
        // untouched before propagation continues.
        val indenter = document.getIndenter()
                       ?: return@handler continuePropagation
        origin.preprocessEnter(this)
        // Whitespace is stripped before the newline goes in, so it ends up neither trailing on the
        // old line nor leading on the new one.
        removeLeadingWhitespacesAroundCaretsAtEndOfLine()
        insertBeforeCaret("\n")
        val ast = getActualAST()!!
        // The indent is computed after the newline, at the caret's new position. If the language
        // indenter returns null, PreserveLineOffsetIndenter supplies one, so an indent string is
        // always inserted.
        val indent = indenter.indent(currentCaret.offset, ast.root(), document.text, document.fileAddress, document.typingSettings, IndentingMode.ADJUST_ON_ENTER)
                     ?: PreserveLineOffsetIndenter.indent(currentCaret.offset, ast.root(), document.text, document.fileAddress, document.typingSettings, IndentingMode.ADJUST_ON_ENTER)
        insertBeforeCaret(indent.indent)
        origin.postProcessEnter(this)
        // Stopping here keeps later enter assists from inserting a second newline.
        stopPropagation
      }
    }
  }
}

fun MutableEditor.wrapLine(undoGroupKey: UndoGroupKey? = null) {
  val languageTypingAssists = lookupTypingAssists { it.onEnter }
  if (languageTypingAssists != null) {
    applyTypingAssists(
      languageTypingAssists + DefaultTypingAssists.onEnter,
      TypingAssistArgument.notAChar,
      undoGroupKey)
  } else {
    legacyWrapLine(undoGroupKey)
  }
}

private fun MutableEditor.legacyWrapLine(undoGroupKey: UndoGroupKey? = null) {
  // Everything runs as one EDIT command, so a single undo reverts it. The default EDIT group key
  // is used when the caller gives none.
  command(commandType = EditorCommandType.EDIT,
          undoGroupKey = undoGroupKey ?: defaultGroupKey(EditorCommandType.EDIT)) {
    val document = this@legacyWrapLine.document
    val destination = this@legacyWrapLine.carets.mapNotNull {
      it.position.selectionOrNull()
    }
    // Selected text is deleted for all carets before any newline is inserted.
    document.deleteRanges(destination.toSet())
    val indenter = document.getIndenter()
    val enterHandlers = document.enterHandlers
    val astContainer = document.components.get(SyntaxDocumentComponent)
    this@legacyWrapLine.runForEachCaretBlocking {
      for (handler in enterHandlers) {
        handler.preprocessEnter(this)
      }
      insertBeforeCaret("\n")
      // If no AST is acceptable for the current document version, or there is no indenter, the new
      // line gets no indent.
      val ast = astContainer?.getAcceptableAST(document.version)
      if (indenter != null && ast != null) {
        val indent = indenter.indent(currentCaret.offset, ast.root(), document.text, document.fileAddress, document.typingSettings, IndentingMode.ADJUST_ON_ENTER)
        if (indent != null) {
          insertBeforeCaret(indent.indent)
        }
      }
      for (handler in enterHandlers) {
        handler.postProcessEnter(this)
      }
    }
  }
}

// Strips whitespace before and after each caret, unless the language forbids stripping on that line.
internal suspend fun TransientEditor.removeLeadingWhitespacesAroundCaretsAtEndOfLine() {
  // With a bound DbContext and the trim setting off, nothing is stripped. Without a DbContext,
  // stripping always runs, with no language filter.
  if (DbContext.isBound() && !querySettingsKey(trimTrailingSpacesOnSave)) {
    return
  }
  val documentLanguage = document.meta.get(LanguageIdDocumentMetaKey)
  val stripComponent = if(DbContext.isBound()) {
    stripTrailingSpacesFilter(documentLanguage)
  } else null
  val actualAST = getActualAST()
  val documentText = document.text
  val documentTextView = documentText.view()
  val caretForStrip = carets.filter { caret ->
    stripComponent == null || stripComponent.isStripSpacesAllowedForLine(documentText, actualAST, documentTextView.lineAt(caret.offset.toInt()).line)
  }
  val leadingWhiteSpacesToRemove = caretForStrip.mapNotNull { caret ->
    val whitespaces = documentTextView.leadingWhiteSpaceAtOffset(caret.offset.toInt())
    // Leading whitespace is deleted only if it does not reach back to the line start. Example: a
    // line starts at 4 and the caret is at 10 with 3 whitespace chars before it; 10-3=7≠4, so 3
    // chars are removed. At caret 8 with 4 whitespace chars, 8-4=4, so that whitespace is kept.
    if (documentText.view().textLineAtOffset(caret.offset.toInt()).fromChar != (caret.offset - whitespaces)) {
      caret.caretId to whitespaces
    }
    else {
      null
    }
  }
  val operation = deleteBeforeCaretsOperation(leadingWhiteSpacesToRemove.toMap())
  val trailingWhiteSpaceOperation = deleteAfterCaretOperation(caretForStrip.associate { caret ->
    caret.caretId to documentTextView.trailingWhiteSpaceAtOffset(caret.offset.toInt()).toLong()
  })
  // Both deletions are combined and applied as one edit, with offsets taken from the same text.
  val combinedOperation = operation + trailingWhiteSpaceOperation
  document.edit(combinedOperation)
}
