/*
 * Connects the Vim engine's action-execution interface to the Fleet editor frontend. Named actions
 * are turned into triggers and performed asynchronously on the plugin coroutine scope. Native
 * actions run inside a synchronous edit tagged with the current undo group key, and commands
 * update that key before they run. Most entry points that use the editor, action or context first
 * `require` the Fleet-specific type, so a different implementation throws
 * IllegalArgumentException.
 */
package fleet.plugins.vim.frontend

import com.maddyhome.idea.vim.action.motion.text.MotionBigWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionBigWordRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionCamelRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordEndRightAction
import com.maddyhome.idea.vim.action.motion.text.MotionWordRightAction
import com.maddyhome.idea.vim.api.ExecutionContext
import com.maddyhome.idea.vim.api.NativeAction
import com.maddyhome.idea.vim.api.VimActionExecutor
import com.maddyhome.idea.vim.api.VimEditor
import com.maddyhome.idea.vim.api.injector
import com.maddyhome.idea.vim.command.OperatorArguments
import com.maddyhome.idea.vim.handler.EditorActionHandlerBase
import fleet.frontend.editor.actions.EditorFoldingActionId
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.performAction

class FleetActionExecutor : VimActionExecutor {
  override fun getActionIdList(idPrefix: String): List<String> {
    TODOUNIT()
    return emptyList()
  }

  /**
   * Returns true at once without waiting for the action, because it is launched in the plugin
   * coroutine scope. The caller never sees whether the action succeeded, and it may finish after
   * this method returns.
   */
  override fun executeAction(editor: VimEditor, name: String, context: ExecutionContext): Boolean {
    require(context is FleetExecutionContext)
    val trigger = findTriggerByName(name)
    vimPluginScope().launch {
      context.context.performAction(trigger)
    }
    return true
  }

  /**
   * Two legacy names are special-cased, for example "GotoDeclaration" becomes
   * CommonTrigger.GoToDefinition. Any other name is matched against the CommonTrigger ids, and an
   * unmatched name falls back to a raw ActionId, so this lookup never fails.
   */
  private fun findTriggerByName(name: String): Trigger {
    return when (name) {
      "GotoDeclaration" -> CommonTrigger.GoToDefinition
      "QuickJavaDoc" -> CommonTrigger.ShowDocumentation
      else -> {
        CommonTrigger.entries.find {
          it.id == name
        } ?: ActionId(name)
      }
    }
  }

  override fun executeAction(editor: VimEditor?, action: NativeAction, context: ExecutionContext): Boolean {
    require(editor is FleetMutableVimEditor)
    require(action is FleetVimNativeAction)
    require(context is FleetExecutionContext)

    // Runs the native action inside synchronousEdit and passes the current undo group key, so its
    // text changes join the group chosen by the last executeCommand.
    editor.synchronousEdit { textEditor ->
      action.action(textEditor, context.context, injector.fleet().undo.undoGroupKey)
    }

    return true
  }

  override fun executeCommand(editor: VimEditor?, runnable: Runnable, name: String?, groupId: Any?) {
    require(editor is FleetMutableVimEditor)

    // The key is updated before the runnable runs, so any edits the runnable makes are grouped
    // under groupId.
    injector.fleet().undo.updateCurrentUndoGroupKeyIfNecessary(groupId)

    runnable.run()
  }

  override fun executeEsc(editor: VimEditor, context: ExecutionContext): Boolean {
    require(context is FleetExecutionContext)
    // True only when the Cancel trigger returns Propagate.STOP, meaning it consumed Escape; any
    // other result lets the key propagate.
    return context.context.performAction(CommonTrigger.Cancel) == Propagate.STOP
  }

  override fun executeVimAction(editor: VimEditor,
                                cmd: EditorActionHandlerBase,
                                context: ExecutionContext,
                                operatorArguments: OperatorArguments) {
    cmd.execute(editor, context, operatorArguments)
  }

  override fun findVimAction(id: String): EditorActionHandlerBase? {
    TODOUNIT()
    return null
  }

  /**
   * Supports only six word and camel motion ids and builds a new handler on each call. Any other
   * id throws IllegalStateException through error.
   */
  override fun findVimActionOrDie(id: String): EditorActionHandlerBase {
    return when(id) {
      "VimMotionBigWordRightAction" -> MotionBigWordRightAction()
      "VimMotionBigWordEndRightAction" -> MotionBigWordEndRightAction()
      "VimMotionWordEndRightAction" -> MotionWordEndRightAction()
      "VimMotionCamelEndRightAction" -> MotionCamelEndRightAction()
      "VimMotionWordRightAction" -> MotionWordRightAction()
      "VimMotionCamelRightAction" -> MotionCamelRightAction()
      else -> error("Unexpected action ID: $id")
    }
  }

  override fun getAction(actionId: String): NativeAction? {
    TODOUNIT()
    return null
  }

  /**
   * The nested `.id.id` extracts the plain string id of the editor's collapse-folding action.
   */
  override val ACTION_COLLAPSE_REGION: String
    get() = EditorFoldingActionId.CollapseFolding.id.id
  override val ACTION_COLLAPSE_REGION_RECURSIVELY: String
    get() = TODOSTRING()
  override val ACTION_COLLAPSE_ALL_REGIONS: String
    get() = TODOSTRING()
  override val ACTION_EXPAND_REGION: String
    get() = EditorFoldingActionId.ExpandFolding.id.id
  override val ACTION_EXPAND_REGION_RECURSIVELY: String
    get() = TODOSTRING()
  override val ACTION_EXPAND_ALL_REGIONS: String
    get() = TODOSTRING()
  override val ACTION_EDITOR_NEXT_TEMPLATE_VARIABLE: String
    get() = TODOSTRING()
}
