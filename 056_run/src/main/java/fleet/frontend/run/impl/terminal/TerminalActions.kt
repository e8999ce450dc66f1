/*
 * Opens terminals from window actions. openTerminalAction picks a working directory from
 * terminalWorkingDirCandidates, then either navigates to a new terminal view or hands the choice
 * to a goto panel: a directory picker, or a profile picker. toggleTerminal first tries to show or
 * collapse a terminal inside a change, and opens a new one only if nothing was toggled. Both
 * public actions are built by terminalOpeningAction, which hides them unless canOpenTerminal holds
 * and runs the opening in a launched coroutine.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.topology.Host
import fleet.common.topology.all
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.SUPERVISOR_TAG
import fleet.frontend.actions.windowEntity
import fleet.frontend.fsd.isLocalHost
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.NEW_TOOL_ACTION_TAG
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.run.impl.terminal.profile.newTerminalWithProfileActionId
import fleet.frontend.run.impl.terminal.profile.newTerminalWithProfileGotoProviderID
import fleet.frontend.run.impl.terminal.profile.terminalWorkingDirKey
import fleet.frontend.run.impl.terminal.profile.withProfileChooserKey
import fleet.frontend.ui.gotoPanel.performGotoPanelAction
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.navigation.frontend.api.TerminalLocation
import fleet.navigation.frontend.api.terminalViewTypeId
import fleet.util.logging.KLoggers
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.FleetActionIds
import elnovia.model.Propagate

private val logger by lazy { KLoggers.logger() }

val newTerminalDefaultPresentation: ActionPresentation = ActionPresentation(
  "Terminal",
  icon = IconKeys.terminal,
  tags = listOf(NEW_TOOL_ACTION_TAG)
)

/**
 * True only when at least one host is not the local host and at least one TerminalToolEntity
 * exists, so with only the local host the terminal actions stay hidden.
 */
fun canOpenTerminal(): Boolean =
  Host.all().any { !it.isLocalHost() } && TerminalToolEntity.all().isNotEmpty()

suspend fun openTerminalAction(
  pluginScope: PluginScope,
  actionContext: ActionContext,
  withProfilesChooser: Boolean,
) {
  // The candidate count picks the path: more than one shows the directory picker, exactly one is
  // used directly, and an empty list does nothing at all.
  val scored = terminalWorkingDirCandidates()
  if (scored.size > 1) {
    // The profile-chooser flag goes into the panel's data under withProfileChooserKey, so it is
    // not lost when a directory is picked there.
    performGotoPanelAction(
      listOf(newTerminalGotoProviderID),
      pluginScope,
      actionContext,
      customCodeProvider = {
        it.put(withProfileChooserKey, withProfilesChooser)
      }
    )
  }
  else if (scored.size == 1) {
    // With shared workspace roots, the single candidate is taken as is. Otherwise the context's
    // TerminalFileAddress is used when it is on the candidate's host. For example, a context
    // address on host A and a candidate on host A open at the context address.
    val fileAddress = if (!SharedWorkspaceRootEntity.all().isEmpty()) scored.first()
    else {
      val current = actionContext[TerminalFileAddress]
      if (current?.hostId == scored.single().hostId) actionContext[TerminalFileAddress]!! else scored.first()
    }
    if (!withProfilesChooser) {
      logger.debug { "performing `open terminal' action (path: $fileAddress)" }
      // The new terminal lands in the window and target tab group taken from the action context.
      navigate(
        terminalViewTypeId,
        TerminalLocation.New(fileAddress),
        ShowOpts(targetWindow = actionContext.windowEntity, targetTabGroup = actionContext[FleetDataKeys.targetTabGroupEntity])
      )
    }
    else {
      // The profile picker receives the already chosen directory under terminalWorkingDirKey.
      performGotoPanelAction(
        listOf(newTerminalWithProfileGotoProviderID),
        pluginScope,
        actionContext,
        customCodeProvider = {
          it.put(terminalWorkingDirKey, fileAddress)
        }
      )
    }
  }
}

suspend fun toggleTerminal(pluginScope: PluginScope, actionContext: ActionContext) {
  // The change's result tells whether an existing terminal was shown or collapsed.
  val toggled = change(TerminalActionsToggleTerminalShownOrCollapsedClosure(actionContext))
  if (toggled) return
  openTerminalAction(
    pluginScope,
    actionContext,
    withProfilesChooser = false
  )
}

/**
 * This differs from NewTerminalWithProfileAction only in the chooser flag and its tags. Only this
 * action carries NEW_TOOL_ACTION_TAG.
 */
fun NewTerminalAction(pluginScope: PluginScope): Action = terminalOpeningAction(
  id = FleetActionIds.NewTerminal.id,
  presentation = ActionPresentation(
    "New Terminal",
    icon = IconKeys.terminal,
    tags = listOf(NEW_TOOL_ACTION_TAG, SUPERVISOR_TAG)
  ),
) { context: ActionContext ->
  openTerminalAction(pluginScope, context, false)
}

fun NewTerminalWithProfileAction(pluginScope: PluginScope): Action = terminalOpeningAction(
  id = newTerminalWithProfileActionId,
  presentation = ActionPresentation(
    "New Terminal With Profile…",
    icon = IconKeys.terminal,
    tags = listOf(SUPERVISOR_TAG)
  ),
) { context: ActionContext ->
  openTerminalAction(pluginScope, context, true)
}

/**
 * An action of the window that is shown only while a terminal can be opened; running it starts [open] in a coroutine,
 * so it answers STOP at once instead of waiting for the navigation.
 */
private fun terminalOpeningAction(
  id: ActionId,
  presentation: ActionPresentation,
  open: suspend (ActionContext) -> Unit,
): Action = Action(
  identifier = id,
  requirements = setOf(FleetDataKeys.window),
  defaultPresentation = presentation,
  presenter = Action.InternalPresenter { context: ActionContext ->
    if (canOpenTerminal()) {
      Action.InternalPerform.youDecide(presentation) { scope ->
        scope.launch {
          open(context)
        }
        Propagate.STOP
      }
    }
    else {
      // canOpenTerminal is checked again each time the action is presented.
      Action.InternalPerform.Hidden
    }
  },
)
