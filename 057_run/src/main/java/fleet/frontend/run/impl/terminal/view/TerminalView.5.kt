/*
 * Configures how the terminal view handles input. It decides which raw key and character events
 * the terminal skips, and builds the InputStateMachine that receives the keymap cut down to the
 * triggers the terminal accepts. It also places separators in the context menu and adds the
 * hyperlink and X clipboard paste actions to the editor's context actions. The trigger set is
 * built from the fixed terminalTriggers, the caller's extra triggers, focus and run triggers that
 * depend on settings and on whether a run configuration is present, and a shell-specific set;
 * every keymap binding is then matched against it.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.Editor
import andel.editor.EditorFocusPlace
import andel.editor.MutableEditor
import andel.intervals.IntervalsQuery
import androidx.compose.runtime.Composable
import fleet.api.Os
import fleet.api.isMacos
import fleet.common.run.api.RunConfigEntity
import fleet.common.settings.querySettingsKey
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.components.MenuItem
import fleet.frontend.FleetFrontendSettingsKeys
import fleet.frontend.localPluginScope
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.keymap.keymap
import fleet.frontend.run.api.currentTabRunConfigEntity
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.terminalEnableFocusEditorOnEsc
import fleet.frontend.run.impl.terminal.terminalEnableFocusPanelsInApplicationModeKey
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.frontend.ui.triggers.RunActionId
import fleet.rpc.core.Blob
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.FleetActionIds
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.events.InputStateMachine
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.extensions.COMMAND_WIN_SUPER
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.xClipboardText

/**
 * Base triggers always kept in the keymap given to InputStateMachine; a binding whose trigger is
 * missing from the final set is dropped.
 */
private val terminalTriggers: Set<Trigger> =
  setOf(
    CommonTrigger.TerminalPageUp,
    CommonTrigger.TerminalPageDown,
    CommonTrigger.TerminalArrowDown,
    CommonTrigger.TerminalArrowDownCmd,
    CommonTrigger.TerminalArrowDownAlt,
    CommonTrigger.TerminalArrowDownAltCmd,
    CommonTrigger.TerminalArrowUp,
    CommonTrigger.TerminalArrowUpCmd,
    CommonTrigger.TerminalArrowUpAlt,
    CommonTrigger.TerminalArrowUpAltCmd,
    CommonTrigger.TerminalArrowRight,
    CommonTrigger.TerminalArrowRightCmd,
    CommonTrigger.TerminalArrowRightAlt,
    CommonTrigger.TerminalArrowRightAltCmd,
    CommonTrigger.TerminalArrowLeft,
    CommonTrigger.TerminalArrowLeftCmd,
    CommonTrigger.TerminalArrowLeftAlt,
    CommonTrigger.TerminalArrowLeftAltCmd,
    CommonTrigger.TerminalBackspace,
    CommonTrigger.TerminalBackspaceAlt,
    CommonTrigger.TerminalDown,
    CommonTrigger.TerminalLeft,
    CommonTrigger.TerminalRight,
    CommonTrigger.TerminalUp,
    CommonTrigger.TerminalHome,
    CommonTrigger.TerminalEnd,
    CommonTrigger.TerminalCursorLeftWord,
    CommonTrigger.TerminalCursorRightWord,
    CommonTrigger.TerminalDeleteWordForward,
    CommonTrigger.TerminalCursorHome,
    CommonTrigger.TerminalCursorEnd,
    CommonTrigger.TerminalDeleteToStartOfLine,
    CommonTrigger.SelectAll,
    CommonTrigger.SelectArrowRightAlt,
    CommonTrigger.SelectArrowRightAltCmd,
    CommonTrigger.SelectArrowRightCmd,
    CommonTrigger.SelectArrowRight,
    CommonTrigger.SelectArrowLeft,
    CommonTrigger.SelectArrowLeftAlt,
    CommonTrigger.SelectArrowLeftAltCmd,
    CommonTrigger.SelectArrowLeftCmd,
    CommonTrigger.SelectArrowDownAlt,
    CommonTrigger.SelectArrowDownAltCmd,
    CommonTrigger.SelectArrowDownCmd,
    CommonTrigger.SelectArrowDown,
    CommonTrigger.SelectArrowUpAlt,
    CommonTrigger.SelectArrowUpAltCmd,
    CommonTrigger.SelectArrowUpCmd,
    CommonTrigger.SelectArrowUp,
    CommonTrigger.ClearSelection,
    CommonTrigger.EnterDelete,
    CommonTrigger.DeleteAlt,
    CommonTrigger.Delete,
    CommonTrigger.Cut,
    CommonTrigger.TerminalDeleteWordBackward,
    CommonTrigger.DeleteWordBackward,
    CommonTrigger.DeleteWordForward,
    CommonTrigger.Yank,
    CommonTrigger.Undo,
    CommonTrigger.Redo,
    CommonTrigger.IncGitBlame,
    CommonTrigger.DecGitBlame,
    CommonTrigger.TerminalClearScrollback,
    CommonTrigger.SelectNextSelection,
    CommonTrigger.SelectPrevSelection,
    CommonTrigger.SelectionAddCaret,
    CommonTrigger.MarkBackward,
    CommonTrigger.BackwardParagraph,
    CommonTrigger.ForwardParagraph,
    CommonTrigger.Find,
    CommonTrigger.Copy,
    CommonTrigger.Paste,
    CommonTrigger.PasteClipboard,
    CommonTrigger.Transpose,
    CommonTrigger.IndentCode,
    CommonTrigger.TerminalToggleMouseReporting,
    CommonTrigger.TerminalSendSigInt,
    CommonTrigger.TerminalSendCommandHistory,
    CommonTrigger.TerminalIetmSearchRequest,
    CommonTrigger.TerminalIetmSearchAgain,
    CommonTrigger.Back,
    CommonTrigger.TerminalFindAllErrorsPrev,
    CommonTrigger.TerminalFindAllErrorsNext,
    CommonTrigger.ShowActionsForSelection,
    CommonTrigger.CopyRemote,
    CommonTrigger.PasteRemote,
  )

/**
 * Added to the trigger set only for shells that isTerminalSmart does not report as smart.
 */
private val triggersHandledBySmartTerminals: Set<CommonTrigger> =
  setOf(CommonTrigger.TerminalArrowUp, CommonTrigger.TerminalArrowDown)

/**
 * Returns true when the terminal should not handle the event: Escape while a menu is shown, an
 * immutable view, focus on an interline place, an event that is neither a typed character nor a
 * raw key, or the Command/Win/Super modifier held down.
 */
internal fun skipProcessingInput(
  inputEvent: InputEvent,
  isMenuVisible: Cell<Boolean>,
  isImmutable: Boolean,
  editorData: Cell<EditorData>,
): Boolean {
  // The cells are read non-reactively, so calling this from an input handler does not subscribe it
  // to menu or editor changes.
  return (
    // if menu is visible, it should process escape key
    (inputEvent is InputEvent.RawKeyboardInput && inputEvent.keyboardInputEvent.key == Keys.escape && isMenuVisible.readNonReactive()) ||

        isImmutable || editorData.readNonReactive().editorFocusPlace is EditorFocusPlace.Interline ||
        // if not typing characters, skip processing input
        (inputEvent !is InputEvent.RawCharacterTyped && inputEvent !is InputEvent.RawKeyboardInput) ||
        // if the Command/Win/Super modifier is pressed, skip processing input
        KeyboardModifiers.state.has(ModifierKey.COMMAND_WIN_SUPER)
  )
}

/**
 * Works on a copy and inserts separators at fixed positions. Each insert shifts later items, so
 * the order of the four calls matters. With 2 additional actions and 15 items, separators go at 2,
 * then 5, then at size 17 minus 8 = 9, then at size 18 minus 4 = 14, giving 19 items.
 */
internal fun List<MenuItem>.addSeparators(additionalActions: List<Action>) =
  this.toMutableList().also {
    if (additionalActions.isNotEmpty()) {
      // Skipped when there are no additional actions, so the next separator lands at index 3.
      it.add(additionalActions.size, MenuItem.Separator)
    }

    // If the list is shorter than these indices need, the add throws IndexOutOfBoundsException.
    it.add(additionalActions.size + 3, MenuItem.Separator)
    // it.size is read after the earlier inserts, so these two positions count from the end of the
    // list as it grows.
    it.add(it.size - 8, MenuItem.Separator)
    it.add(it.size - 4, MenuItem.Separator)
  }

/**
 * The memo is rebuilt only when one of the four keys changes; the settings and the keymap are read
 * while building it.
 */
@Composable
internal fun ElnoviaContext.terminalInputStateMachine(
  additionalTriggers: List<Trigger>,
  isAlternateBufferEnabled: Boolean,
  shellName: ShellName,
  runConfigEntity: RunConfigEntity?,
): InputStateMachine {
  return memo(isAlternateBufferEnabled, runConfigEntity, shellName, additionalTriggers) {
    val enableFocusInEditor: Boolean = querySettingsKey(terminalEnableFocusEditorOnEsc)
    val enableFocusInPanelsForAlternateBuffer: Boolean = querySettingsKey(terminalEnableFocusPanelsInApplicationModeKey)
    val keyBindings = keymap()

    // Triggers for panels, tabs and runs that the terminal claims for itself rather than passing
    // on to the shell.
    fun runTriggers(): Set<Trigger> = buildSet {
      // For example, with the alternate buffer active and the panels-in-application-mode setting
      // off, this is false and no panel, tab or run triggers are added.
      val enableFocusBindings = !isAlternateBufferEnabled || enableFocusInPanelsForAlternateBuffer

      if (enableFocusBindings) {
        add(FleetActionIds.FocusAndToggleBottomPanel.id)
        add(FleetActionIds.FocusAndToggleLeftPanel.id)
        add(FleetActionIds.ShowGotoRunPanel.id)
        add(FleetActionIds.FocusAndToggleRightPanel.id)
        add(FleetActionIds.HideActivePanel.id)
        add(FleetActionIds.HideAllPanels.id)
        add(FleetActionIds.ShowGotoThemePanel.id)
        add(FleetActionIds.NewTerminal.id)
        add(CommonTrigger.NextTab)
        add(CommonTrigger.PrevTab)

        // On macOS the terminal always handles CloseTab; elsewhere only when the current tab has a run configuration.
        if (!isMacos(Os.local())) {
          val currentRunConfigEntity = currentTabRunConfigEntity
          if (currentRunConfigEntity != null) {
            add(CommonTrigger.CloseTab)
          }
        } else {
          add(CommonTrigger.CloseTab)
        }

        // Uses the runConfigEntity parameter, not the current tab's entity that the CloseTab check
        // reads.
        if (runConfigEntity != null) {
          add(RunActionId.Rerun.id)
          add(RunActionId.Stop.id)
          add(RunActionId.RunInContext.id)
          add(DebugActionIds.DebugInContext.id)
        }
      }

      // FocusMainPanel needs both the focus-editor-on-Escape setting and focus bindings enabled.
      if (enableFocusInEditor && enableFocusBindings) {
        add(FleetActionIds.FocusMainPanel.id)
      }
    }

    // Union of the base, caller-supplied and run triggers; duplicates collapse because this is a
    // set.
    val allTriggers = buildSet {
      addAll(terminalTriggers)
      addAll(additionalTriggers)
      addAll(runTriggers())

      if (!isTerminalSmart(shellName)) {
        addAll(triggersHandledBySmartTerminals)
      }
    }

    // Every keymap key is kept, and its bindings are cut down to those whose trigger is in
    // allTriggers, so a key can map to an empty set. The timeout setting passes through a Duration
    // and comes back as whole milliseconds.
    InputStateMachine(
      keyBindings.mapValues { (_, value) -> value.filter { it.trigger in allTriggers }.map { it.trigger }.toSet() },
      querySettingsKey(FleetFrontendSettingsKeys.inputSequenceTimeoutMilliseconds).toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds,
    )
  }
}

/**
 * Only pwsh counts as smart.
 */
private fun isTerminalSmart(terminalType: ShellName) = terminalType == ShellName.pwsh

/**
 * Returns the caller's actions followed by Follow Link and then Paste From X Clipboard, in that
 * order.
 */
@Composable
internal fun ElnoviaContext.terminalEditorContextActions(
  intervals: IntervalsQuery<Long, MarkupData>,
  terminalMarkupPopupState: StateCell<EditorPopup?>,
  input: SendChannel<Blob>,
  actions: List<Action>,
): List<Action> {
  // The plugin scope is taken from the composition local here and passed to FollowLinkAction.
  val pluginScope = localPluginScope.current
  // Needs the editor model and the target offset from the action data.
  val openHyperLinks = buildAction(TerminalActionIds.FollowHyperlink.id, "Follow Link") {
    shortcut(CommonTrigger.FollowHyperLink)
    val editorModel = required(CommonDataKeys.editorModel)
    val targetOffset = required(CommonDataKeys.targetOffset)
    // The hyperlinks covering the clicked offset run their click actions (FollowLinkAction); with none, nothing runs.
    callback(FollowLinkAction(targetOffset, editorModel, intervals, terminalMarkupPopupState, pluginScope))
  }

  // The callback is installed only while the window manager returns X clipboard text. That text is
  // encoded as UTF-8 and sent with trySend, which does not suspend. If the send fails, its result
  // is ignored.
  val pasteFromXClipBoard = buildAction(FleetActionIds.TerminalPasteFromClipboard.id, "Paste From X Clipboard") {
    val windowManagerActionProperties = required(CommonDataKeys.windowManagerActionDataKey)
    shortcut(CommonTrigger.PasteFromXClipboard)
    dynamic {
      windowManagerActionProperties.value.xClipboardText()?.let { text ->
        callback { input.trySend(Blob(text.encodeToByteArray())) }
      }
    }
  }

  // A new mutable list is built, so the caller's actions list is not changed.
  return mutableListOf<Action>().apply {
    addAll(actions)
    add(openHyperLinks)
    add(pasteFromXClipBoard)
  }
}
