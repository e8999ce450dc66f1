/*
 * Opens and toggles terminal views for the New Terminal actions. openTerminalAction looks at the
 * working-directory candidates. With one candidate it either navigates straight to a new terminal
 * or opens the profile goto panel with that path; with several it opens a goto panel so the user
 * can choose. toggleTerminal walks from the last focused terminal view up through its tab group,
 * split panel and window inside one change transaction, and only calls openTerminalAction when no
 * terminal view exists. Both Action factories are enabled through canOpenTerminal, launch the work
 * in the action's coroutine scope and stop propagation.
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
import fleet.frontend.layout.SplitPanelEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.show
import fleet.frontend.layout.window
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
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionPresentation
import elnovia.model.FleetActionIds
import elnovia.model.Propagate
import kotlinx.coroutines.launch

/**
 * Created lazily, so no logger exists until the first debug call.
 */
private val logger: KLogger by lazy { KLoggers.logger("fleet.frontend.run.impl.terminal.TerminalActions") }

val newTerminalDefaultPresentation = ActionPresentation(text = "Terminal", icon = IconKeys.terminal, tags = listOf(NEW_TOOL_ACTION_TAG))

// A terminal needs a non-local host and at least one registered terminal tool.
internal fun canOpenTerminal() = all(Host).any { !it.isLocalHost() } && TerminalToolEntity.all().isNotEmpty()

suspend fun openTerminalAction(pluginScope: PluginScope, actionContext: ActionContext, withProfilesChooser: Boolean) {
  val candidates = terminalWorkingDirCandidates()

  // With zero candidates nothing opens. With exactly one, this branch resolves the path. With two
  // or more, the user picks from newTerminalGotoProviderID, and only the chooser flag is passed
  // on.
  when (candidates.size) {
    0 -> return
    1 -> {
      // If any shared workspace root exists, the lone candidate is used as is. Otherwise a
      // TerminalFileAddress from the context wins only when its hostId equals the candidate's
      // hostId; a missing or other-host address falls back to the candidate.
      val path = if (!SharedWorkspaceRootEntity.all().isEmpty())
        candidates.first()
      else
        actionContext[TerminalFileAddress]?.takeIf { it.hostId == candidates.single().hostId } ?: candidates.first()
      when {
        // The profile goto panel receives the resolved path through terminalWorkingDirKey in its
        // search context.
        withProfilesChooser -> performGotoPanelAction(
          providerIds = listOf(newTerminalWithProfileGotoProviderID),
          pluginScope = pluginScope,
          baseActionContext = actionContext,
          fillSearchContext = { it.put(terminalWorkingDirKey, path) }
        )
        else -> {
          logger.debug {"performing `open terminal' action (path: $path)"}
          // The target tab group comes from the context and may be null; the window comes from the
          // action context.
          navigate(terminalViewTypeId, TerminalLocation.New(path), ShowOpts(targetTabGroup = actionContext[FleetDataKeys.targetTabGroupEntity], windowEntity = actionContext.windowEntity))
        }
      }
    }
    else -> performGotoPanelAction(
      providerIds = listOf(newTerminalGotoProviderID),
      pluginScope = pluginScope,
      baseActionContext = actionContext,
      fillSearchContext = { it.put(withProfileChooserKey, withProfilesChooser) }
    )
  }
}

internal suspend fun toggleTerminal(pluginScope: PluginScope, actionContext: ActionContext) {
  // When the terminal is already focused but its containing window is not, we want to move the focus to the encapsulating window.
  //
  // When the terminal is already focused, and its containing window has the focus, then we want to close it.
  //
  // When the terminal is opened, we want to focus it.
  //
  // When there is no terminal yet, a new one is opened.

  val toggled = change {
    // With no terminal view ever focused, the transaction yields false, and a new terminal is
    // opened after it.
    val terminalView = lastFocusedView(terminalViewTypeId) ?: return@change false
    // Each safe cast yields null when the layout nesting differs, which makes the hide branch
    // false, so the view is shown instead.
    val terminalTabGroup = terminalView.parent as? TabGroupEntity
    val splitPanel = terminalTabGroup?.parent as? SplitPanelEntity
    val windowEntity = splitPanel?.parent as? WindowEntity

    // This branch is taken only when the terminal is the active tab of the active, visible split
    // panel and that panel is the focused window's current focus place; then focus moves to the
    // main panel and the split panel is hidden.
    if (
      terminalTabGroup != null && splitPanel != null && windowEntity != null && windowEntity.focused &&
      windowEntity.windowFocusPlace(splitPanel) == windowEntity.focusPlace &&
      splitPanel.visible &&
      splitPanel.active == terminalTabGroup &&
      terminalTabGroup.active == terminalView
    ) {
      show(windowEntity.mainPanel, ShowOpts(focused = true, windowEntity = windowEntity))
      splitPanel.visible = false
    }
    else {
      // The view's own window is used when it has one, otherwise the window from the action
      // context.
      show(terminalView, ShowOpts(windowEntity = window(terminalView) ?: actionContext[FleetDataKeys.window]!!))
    }
    return@change true
  }
  // True means an existing terminal was shown or hidden, so no new one is opened.
  if (toggled) return

  openTerminalAction(pluginScope, actionContext, withProfilesChooser = false)
}

/**
 * The predicate hides the action unless canOpenTerminal holds. The handler launches the open
 * asynchronously and returns STOP at once, so no other handler runs.
 */
fun NewTerminalAction(pluginScope: PluginScope) = Action(
  id = FleetActionIds.NewTerminal.id,
  contexts = setOf(FleetDataKeys.window),
  presentation = ActionPresentation(text = "New Terminal", icon = IconKeys.terminal, tags = listOf(NEW_TOOL_ACTION_TAG, SUPERVISOR_TAG)),
  { _, _ -> canOpenTerminal() }
) { scope, context ->
  scope.launch {
    openTerminalAction(pluginScope, context, withProfilesChooser = false)
  }
  Propagate.STOP
}

/**
 * Same as NewTerminalAction except that the profile chooser is requested and NEW_TOOL_ACTION_TAG
 * is absent.
 */
internal fun NewTerminalWithProfileAction(pluginScope: PluginScope) = Action(
  id = newTerminalWithProfileActionId,
  contexts = setOf(FleetDataKeys.window),
  presentation = ActionPresentation(text = "New Terminal With Profile…", icon = IconKeys.terminal, tags = listOf(SUPERVISOR_TAG)),
  { _, _ -> canOpenTerminal() }
) { scope, context ->
  scope.launch {
    openTerminalAction(pluginScope, context, withProfilesChooser = true)
  }
  Propagate.STOP
}
