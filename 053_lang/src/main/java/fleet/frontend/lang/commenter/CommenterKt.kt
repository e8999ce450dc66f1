/*
 * Defines the line and block comment-toggling editor actions. Each action runs its handler inside
 * one COMMENT command under a write callback. The block action also reports its outcome as editor
 * notifications. Block results map carets to tooltips whose locations are range markers, and the
 * reporting step resolves them, shows one, then removes every marker.
 */
package fleet.frontend.lang.commenter

import andel.editor.CaretId
import andel.editor.EditorCommandType
import andel.editor.MutableDocument

import fleet.common.document.EditorEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.showEditorNotification
import fleet.kernel.plugins.PluginScope

import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * Line commenting returns nothing, so no notification step follows it.
 */
fun commentLineAction(pluginScope: PluginScope): Action = buildAction(ActionId("editor/toggle-line-comment"), "Toggle Line Comment") {
  shortcut(CommonTrigger.CommentLine)
  allowSupervisor()
  writeEditorCallback {
    mutate {
      val editor = this
      command(EditorCommandType.COMMENT) {
        CommentByLineCommentHandler.commentLines(editor)
      }
    }
  }
}

fun commentBlockAction(pluginScope: PluginScope): Action = buildAction(ActionId("editor/toggle-block-comment"), "Toggle Block Comment") {
  // The editor entity is required here because notifications are anchored to it.
  val editorEntityKey = required(FleetDataKeys.editorEntity)
  shortcut(CommonTrigger.CommentBlock)
  allowSupervisor()
  writeEditorCallback {
    val editorEntity = editorEntityKey.value
    mutate {
      val editor = this
      command(EditorCommandType.COMMENT) {
        val commentingResult = CommentByBlockCommentHandler.commentBlock(editor)
        showTooltipIfNeeded(commentingResult, this@mutate.document, pluginScope, editorEntity)
      }
    }
  }
}

internal fun showTooltipIfNeeded(commentingResult: Map<CaretId, CommentByBlockCommentHandler.TooltipMessage>?, document: MutableDocument, pluginScope: PluginScope, editor: EditorEntity) {
  // A null result means the handler could not run, so a generic notice is shown at the primary
  // caret.
  if (commentingResult == null) {
    val caretOffset = editor.multiCaret.primaryCaret.offset
    pluginScope.changeAsync {
      showEditorNotification(editor, caretOffset, null, "Could not invoke block commenter!")
    }
  } else if (commentingResult.isNotEmpty()) {
    // Only the tooltip whose marker resolves to the largest start offset is shown, and markers
    // that no longer resolve are dropped. For example, starts 4 and 20 give the tooltip at 20.
    val latestTooltip = commentingResult
      .mapNotNull { (_, tooltip) ->
        document.resolveRangeMarker(tooltip.location)?.start?.let { tooltip.type to it }
      }.maxByOrNull { (_, start) -> start }
    if (latestTooltip != null) {
      pluginScope.changeAsync {
        showEditorNotification(editor, latestTooltip.second, null, latestTooltip.first.asMeaningfulString())
      }
    }
    // Every marker is removed, including unshown or unresolved ones, so none outlive this call.
    commentingResult.forEach { (_, tooltip) ->
      document.removeRangeMarker(tooltip.location)
    }
  }
}

/**
 * The when is exhaustive over message types, so a new type forces a text here.
 */
private fun CommentByBlockCommentHandler.MessageType.asMeaningfulString(): String {
  return when (this) {
    CommentByBlockCommentHandler.MessageType.IntersectsExistingComment -> "Selected region intersects existing comment"
    CommentByBlockCommentHandler.MessageType.WrappingSuffix -> "Selected region contains block comment suffix"
    CommentByBlockCommentHandler.MessageType.CommentNestedComment -> "Selected region contained block comment,\nsurrounding ranges were commented."
  }
}
