/*
 * Accepts the inline AI completion shown in an editor by writing its suggested text into the
 * document. An action id is registered for each of the four actions, and the same four actions are
 * attached to a composable, where each callback closure receives the plugin scope and the
 * completion entity. The three accept functions share one lookup: they resolve the completion's
 * inlay ids through the editor layout and sort them by start offset. completeWholeStatement
 * applies every inlay text plus the interline text as one operation and then deletes the
 * completion. completeWord and completeLine insert only a prefix at the caret.
 */
package fleet.frontend.code.inlineCompletion

import andel.editor.insertBeforeCarets
import andel.editor.setCaretAtOffset
import andel.operation.Op
import andel.operation.Operation
import andel.operation.Sticky
import andel.text.Text
import andel.text.textLineAtOffset
import andel.text.textRight

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities

import fleet.common.document.createAnchor
import fleet.compose.foundation.contextActions
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.registerKeyBoundableAction
import fleet.frontend.editor.edit
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope

import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * Registers the same four ids that inlineCompletionActions builds, so each of them can be given a
 * key binding.
 */
fun ContributionScope.registerInlineCompletionActions() {
  run {
    registerKeyBoundableAction(InlineCompletionActionIds.Close.id)
    registerKeyBoundableAction(InlineCompletionActionIds.CompleteLine.id)
    registerKeyBoundableAction(InlineCompletionActionIds.CompleteWord.id)
    registerKeyBoundableAction(InlineCompletionActionIds.CompleteStatement.id)
  }
}

@Composable
internal fun Modifier.inlineCompletionActions(pluginScope: PluginScope, completionEntity: InlineCompletionEntity): Modifier {
  // Close is triggered by Cancel and CompleteStatement by Tab. Word and line completion get no
  // default shortcut here.
  return contextActions(
    buildAction(InlineCompletionActionIds.Close.id, "Close AI Completion") {
      required(FleetDataKeys.editorEntity)
      shortcut(CommonTrigger.Cancel)
      callback(InlineCompletionActionsInlineCompletionActionsClosure1x1(pluginScope, completionEntity))
    },
    buildAction(InlineCompletionActionIds.CompleteStatement.id, "AI Complete Statement") {
      required(CommonDataKeys.editorModel)
      required(FleetDataKeys.editorEntity)
      shortcut(CommonTrigger.Tab)
      callback(InlineCompletionActionsInlineCompletionActionsClosure2x1(pluginScope, completionEntity))
    },
    buildAction(InlineCompletionActionIds.CompleteWord.id, "Complete Word") {
      required(CommonDataKeys.editorModel)
      required(FleetDataKeys.editorEntity)

      callback(InlineCompletionActionsInlineCompletionActionsClosure3x1(pluginScope, completionEntity))
    },
    buildAction(InlineCompletionActionIds.CompleteLine.id, "Complete Line") {
      required(CommonDataKeys.editorModel)
      required(FleetDataKeys.editorEntity)

      callback(InlineCompletionActionsInlineCompletionActionsClosure4x1(pluginScope, completionEntity))
    }
  )
}

internal fun ChangeScope.completeWholeStatement(completionEntity: InlineCompletionEntity) {
  // When completionTail returns null, the completion is discarded without any edit.
  val insertionText = completionEntity.completionTail() ?: run {
    deleteInlineCompletion(completionEntity = completionEntity)
    return
  }
  val editor = completionEntity.editor
  val document = completionEntity.document
  // Inlays that cannot be found are dropped. Sorting by start offset is required because each
  // Retain below is measured from the previous inlay's offset.
  val inlayMarks = completionEntity.inlayIds?.mapNotNull { editor.layout?.editorMarkup?.inlays?.findById(it) }?.sortedBy { it.from }
                   ?: emptyList()
  val interlineEntity: InlineCompletionInterlineEntity? = entities(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity).firstOrNull()
  //find the end of the line of the first multi-line completion part to move the caret there
  val restoreCaret = completionEntity.completionParts.firstOrNull { it.second.contains("\n") }?.let {
    editor.document.text.view().textLineAtOffset(it.first.toInt()).toChar
  } ?: completionEntity.completionParts.lastOrNull()?.let {
    editor.document.text.view().textLineAtOffset(it.first.toInt()).toChar
  } ?: editor.multiCaret.primaryCaret.offset
  val resultCaret = restoreCaret
  //anchor to have the right caret position at the end of all operations
  val resultCaretAnchor = createAnchor(document, resultCaret, sticky = Sticky.RIGHT)
  val operationList: MutableList<Op> = mutableListOf()
  // Offset in the original text that the operation has already retained up to. Insertions consume
  // no original characters.
  var lastOp = 0L
  inlayMarks.forEach { mark ->
    val data = mark.data as InlineCompletionInlay
    // Inlays at 10 "foo" and 25 "bar" give Retain(10), insert "foo", Retain(15), insert "bar",
    // leaving lastOp at 25.
    operationList.add(Op.Retain(mark.from - lastOp))
    operationList.add(Op.Replace("", data.text))
    lastOp = mark.from
  }
  val interlineText = interlineEntity?.let { interlineText(it) }
  if (!interlineText.isNullOrBlank()) {
    // Counting from lastOp means resultCaret must not lie before the last inlay's offset. The
    // interline text goes in on a new line after that point.
    operationList.add(Op.Retain(resultCaret - lastOp))
    operationList.add(
      Op.Replace(
        delete = "",
        insert = "\n" + interlineText,
      )
    )
    lastOp = resultCaret
  }
  // Retains the rest of the document so the operation covers the whole original text. A 40-char
  // text with lastOp 25 adds Retain(15).
  operationList.add(Op.Retain(document.text.charCount - lastOp))
  editor.edit(this@completeWholeStatement) {
    this.document.edit(Operation(operationList))
    // A stored caretOffsetAfterInsert takes precedence over the anchor's tracked offset.
    val specialCaretOffset = completionEntity.caretOffsetAfterInsert
    if (specialCaretOffset != null) {
      setCaretAtOffset(specialCaretOffset)
    }
    else {
      setCaretAtOffset(resultCaretAnchor.offset)
    }
  }
  // The anchor is only needed during the edit, so it is deleted together with the completion.
  deleteInlineCompletion(completionEntity = completionEntity)
  delete(resultCaretAnchor)
}

internal fun ChangeScope.completeWord(completionEntity: InlineCompletionEntity) {
  // Unlike statement completion, a null tail leaves the completion in place.
  val insertionText = completionEntity.completionTail() ?: return
  val editor = completionEntity.editor
  val inlayMarks = completionEntity.inlayIds?.mapNotNull { editor.layout?.editorMarkup?.inlays?.findById(it) }?.sortedBy { it.from }
                   ?: emptyList()
  editor.edit(this ) {
    // Only the next word of the first inlay is inserted. The caret moves to that inlay's start,
    // and resetEndAnchorAtCaret runs before the insertion.
    if (inlayMarks.firstOrNull()?.let { it.data as InlineCompletionInlay }?.text?.isNotEmpty() == true) {
      val firstInlay = inlayMarks.first()
      val text = (firstInlay.data as InlineCompletionInlay).text
      val insertionText = nextWord(text)
      setCaretAtOffset(firstInlay.from)
      resetEndAnchorAtCaret(completionEntity)
      insertBeforeCarets(mapOf(
        multiCaret.primaryCaret.caretId to insertionText
      ))
    }
    else {
      val firstInterlineEntity: InlineCompletionInterlineEntity? = entities(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity).firstOrNull()
      // Used when there is no inlay or the first inlay's text is empty. The word is prefixed with
      // a newline so it starts on its own line at interlineOffset.
      val interlineText = firstInterlineEntity?.let { interlineText(it) }?.let { "\n" + nextWord(it) }
      val interlineOffset = firstInterlineEntity?.completionEntity?.let { interlineOffset(it) }
      if (interlineText != null && interlineOffset != null) {
        setCaretAtOffset(interlineOffset)
        insertBeforeCarets(mapOf(
          multiCaret.primaryCaret.caretId to interlineText
        ))
      }

    }
  }
}

internal fun ChangeScope.completeLine(completionEntity: InlineCompletionEntity) {
  val insertionText = completionEntity.completionTail() ?: return
  val editor = completionEntity.editor
  val inlayMarks = completionEntity.inlayIds?.mapNotNull { editor.layout?.editorMarkup?.inlays?.findById(it) }?.sortedBy { it.from } ?: emptyList()
  editor.edit(this ) {
    if (inlayMarks.firstOrNull()?.let { it.data as InlineCompletionInlay }?.text?.isNotEmpty() == true) {
      // offsets shift by the length of the text already inserted
      var adjust = 0
      for (inlayMark in inlayMarks) {
        val insertionString = (inlayMark.data as InlineCompletionInlay).text
        // Inlays at 10 "ab" and 20 "cd" are inserted at 10 and then at 22, because adjust is 2 by
        // then.
        setCaretAtOffset(inlayMark.from + adjust)
        resetEndAnchorAtCaret(completionEntity)
        insertBeforeCarets(mapOf(
          multiCaret.primaryCaret.caretId to insertionString
        ))
        adjust += insertionString.length
      }
    }
    else {
      val firstInterlineEntity: InlineCompletionInterlineEntity? = entities(InlineCompletionInterlineEntity.completionEntityAttr, completionEntity).firstOrNull()
      // Only the interline text up to its first newline is inserted, after a leading newline.
      val interlineText = firstInterlineEntity?.let { interlineText(it) }?.let { "\n" + nextLine(it) }
      val interlineOffset = firstInterlineEntity?.completionEntity?.let { interlineOffset(it) }
      if (interlineText != null && interlineOffset != null) {
        setCaretAtOffset(interlineOffset)
        insertBeforeCarets(mapOf(
          multiCaret.primaryCaret.caretId to interlineText
        ))
      }
    }
  }
}

/**
 * Keeps the prefix of s up to the offset that textRight returns when started at position 0.
 */
internal fun nextWord(s: String): String {
  return s.take(textRight(0, Text.fromString(s), false, true).toInt())
}

/**
 * "ab\ncd" gives "ab". A string without a newline is returned whole.
 */
internal fun nextLine(s: String): String {
  return s.takeWhile { it != '\n' }
}
