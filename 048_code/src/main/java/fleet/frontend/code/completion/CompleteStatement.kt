/*
 * Registers the editor's Complete Statement action and performs the completion it triggers.
 * completeStatement fetches the editor's completion API, and shows a notification and stops when
 * there is none. Otherwise it registers a cancellable saga and asks for a statement completion at
 * the primary caret, with retries. It then deletes the saga, anchors the primary caret and applies
 * the result across carets under one undo group. A null result shows a "Completion failed"
 * notification instead.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import fleet.common.document.SourcePosition
import fleet.common.document.createAnchor
import fleet.common.services.singleService
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.registerAsEditorCancellableSaga
import fleet.frontend.editor.components.showEditorNotification
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.frontend.smartModeDynamic
import fleet.protocol.code.completion.CompletionApi
import fleet.rpc.core.retry
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun completeStatementAction(pluginScope: PluginScope): Action = buildAction(
  ActionId("editor/complete-statement"),
  "Complete Statement",
) {
  // The action depends on an editor entity being present in its data context.
  val editorEntity = required(FleetDataKeys.editorEntity)
  shortcut(CommonTrigger.CompleteStatement)
  smartModeDynamic(CompleteStatementCompleteStatementActionClosure1x1(editorEntity, pluginScope))
}

internal suspend fun completeStatement(editor: EditorEntity, scope: CoroutineScope) {
  withEntities(editor) {
    val completionService = singleService(CompletionApi, editor)

    val completion = completionService?.api
    if (completion == null) {
      change {
        showEditorNotification(editor, editor.multiCaret.primaryCaret.offset, null, "Completion service is not available")
      }
      return@withEntities
    }

    val cancellableSaga = registerAsEditorCancellableSaga(editor)
    val result = retry {
      // The offset is read inside the retried block, so each attempt uses the caret position
      // current at that moment.
      val offset = editor.multiCaret.primaryCaret.offset
      completion.completeStatement(SourcePosition(editor.document, offset))
    }

    // A fresh random id for each run keeps this completion's edits in an undo group of their own.
    val undoGroupKey = CompletionUndoGroupKey("Complete statement", UID.random())

    if (result != null) {
      // Anchor the primary caret so the insertion result is applied relative to it
      val mainCaretAnchor = change {
        cancellableSaga.delete()
        createAnchor(editor.document, editor.multiCaret.primaryCaret.offset)
      }
      try {
        applyMultiCaretInsertionResult(
          editor,
          result,
          scope,
          undoGroupKey,
          mainCaretAnchor,
        )
      }
      finally {
        // This runs even when applying the result throws or is cancelled, so the anchor is
        // released after every attempt.
        change {
          mainCaretAnchor.delete()
        }
      }
    }
    else {
      change {
        showEditorNotification(editor, editor.multiCaret.primaryCaret.offset, null, "Completion failed")
      }
    }
  }
}
