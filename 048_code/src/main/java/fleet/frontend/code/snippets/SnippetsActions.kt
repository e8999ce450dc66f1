/*
 * Registers four snippet-editing actions, each gated on data keys it requires. Insertion is bound
 * to Tab and needs that no snippet be active and no inline completion be shown. The two
 * placeholder-jump actions and the finish action need an active snippet, so they are offered only
 * while one exists.
 */
package fleet.frontend.code.snippets

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.intentDynamic
import fleet.frontend.code.inlineCompletion.NoInlineCompletionShownDataKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun ContributionScope.snippetsActions(pluginScope: PluginScope) {
  actions(
    insertSnippetAction(pluginScope),
    jumpForwardAction(pluginScope),
    jumpBackwardsAction(pluginScope),
    stopSnippetAction(pluginScope)
  )
}

private fun insertSnippetAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/snippet"), name = "Insert Snippet") {
    val editorHandle = required(FleetDataKeys.editorEntity)
    required(NoActiveSnippetDataKey) // only insert snippet if there is no active snippet at the moment
    required(NoInlineCompletionShownDataKey) // only insert snippet if no inline completion is shown at the moment
    shortcut(CommonTrigger.Tab)
    dynamic {
      val editor = getValue(editorHandle)
      // Returning before callback leaves no handler for this state.
      if (!isSnippetAvailable(editor)) return@dynamic
      callback {
        val snippetInserted = insertSnippet(this, editor)
        // insertSnippet reports false when nothing was inserted; propagate() then passes the
        // trigger on, so the keystroke is not swallowed.
        if (!snippetInserted) {
          propagate()
        }
      }
    }
  }

private fun jumpForwardAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/snippet/go-to-next-placeholder"),
              name = "Go to Next Placeholder") {
    shortcut(CommonTrigger.FocusNext)
    // Confirm, as well as FocusNext, moves to the next placeholder.
    shortcut(CommonTrigger.Confirm)
    val editorHandle = required(FleetDataKeys.editorEntity)
    val snippetHandle = required(SnippetDataKey)
    callback {
      // The jump runs in a launched coroutine, so the callback returns before the jump completes;
      // both values are read inside it.
      coroutineScope.launch {
        val editor = getValue(editorHandle)
        val snippet = getValue(snippetHandle)
        jumpForward(editor, snippet, pluginScope)
      }
    }
  }

private fun jumpBackwardsAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/snippet/go-to-previous-placeholder"),
              name = "Go to Previous Placeholder") {
    shortcut(CommonTrigger.FocusPrev)
    val editorHandle = required(FleetDataKeys.editorEntity)
    val snippetHandle = required(SnippetDataKey)
    callback {
      coroutineScope.launch {
        val editor = getValue(editorHandle)
        val snippet = getValue(snippetHandle)
        jumpBackwards(editor, snippet, pluginScope)
      }
    }
  }

private fun stopSnippetAction(pluginScope: PluginScope): Action =
  buildAction(ActionId("editor/finish-snippet"), name = "Finish Editing Snippet") {
    val editorHandle = required(FleetDataKeys.editorEntity)
    // Required only as a precondition; its value is not read here.
    required(SnippetDataKey)
    shortcut(CommonTrigger.Cancel)
    // The finishing work is handed to a closure built from the editor handle and pluginScope.
    intentDynamic(SnippetsActionsStopSnippetActionClosure1x1(editorHandle, pluginScope))
  }
