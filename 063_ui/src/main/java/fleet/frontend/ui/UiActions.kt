/*
 * Registers miscellaneous UI actions: moving focus to the next or previous traversable target,
 * exiting the application, and, only on macOS, opening the emoji and symbols popup. The two focus
 * actions use the Action constructor and return Propagate.STOP from their handlers. Exit and the
 * emoji action use buildAction, where `required` declares the window manager key and the callback
 * later reads it with getValue. Exit asks the window manager whether quitting is allowed before
 * calling DockExit from the contributor's coroutine context.
 */
package fleet.frontend.ui

import androidx.compose.ui.focus.FocusDirection
import fleet.dock.api.DockExit
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.plugins.ContributionScope
import fleet.util.os.Os
import elnovia.model.Action
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.buildAction
import elnovia.ui.core.nextFocusNode
import elnovia.ui.core.previousFocusNode
import elnovia.ui.core.requestFocus
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.extensions.canQuitSafe
import elnovia.windowManagement.extensions.showEmojiPopup

fun ContributionScope.miscActions() {
  actions(
    Action(MiscActionId.FocusNextControl.id,
           requirements = setOf(CommonDataKeys.traversableFocusTargets),
           presentation = ActionPresentation("Focus Next", tags = listOf(SUPERVISOR_TAG)),
           triggers = setOf(CommonTrigger.FocusNext)) { actionContext ->
      nextFocusNode(actionContext)?.requestFocus(FocusDirection.Next)
      // The safe call skips requestFocus when there is no next node, so STOP is returned in both
      // cases.
      Propagate.STOP
    },
    Action(MiscActionId.FocusPrevControl.id,
           requirements = setOf(CommonDataKeys.traversableFocusTargets),
           presentation = ActionPresentation("Focus Previous", tags = listOf(SUPERVISOR_TAG)),
           triggers = setOf(CommonTrigger.FocusPrev)) { actionContext ->
      previousFocusNode(actionContext)?.requestFocus(FocusDirection.Previous)
      // As with Focus Next, STOP is returned whether or not a previous node was found.
      Propagate.STOP
    },
    buildAction(MiscActionId.Exit.id, name = if (Os.isMac()) "Quit Fleet" else "Exit") {
      shortcut(CommonTrigger.Exit)
      val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
      allowSupervisor()

      callback {
        // If the window manager does not recognise the quit-check command, the exception is
        // treated as permission to quit, so Exit still works.
        val canQuit = try {
          getValue(windowManager).canQuitSafe()
        } catch (e: CommandExecutor.UnknownCommandException) {
          true
        }
        if (canQuit) {
          // The `!!` throws if the coroutine context has no DockExit element; when canQuit is
          // false nothing happens.
          contributorScope.coroutineContext[DockExit]!!.quit(exitCode = 0)
        }
      }
    }
  )

  // Emoji & Symbols is registered only on macOS and does not exist as an action on other systems.
  if (Os.isMac()) {
    actions(
      buildAction(MiscActionId.ShowEmojiAndSymbols.id, name = "Emoji & Symbols") {
        val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
        allowSupervisor()
        callback { getValue(windowManager).showEmojiPopup() }
      }
    )
  }
}
