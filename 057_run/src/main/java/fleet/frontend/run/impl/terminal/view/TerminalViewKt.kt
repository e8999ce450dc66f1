/*
 * Composes the terminal viewport and returns the cell holding its editor data. It reads the
 * terminal state, then builds a key encoder from the shell and OS of the output's terminal context
 * and from the current keypad and arrow-key modes. The same state fills the editor data cell, and
 * the terminal state and output holder feed the menu actions. The theme taken from that editor
 * data is provided to an overlay host, which hosts the terminal screen. The screen shares the
 * encoder, the actions, the popup state and the hit-position reference with the editor data.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.api.Os
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.localTheme
import fleet.compose.theme.overlay.OverlayHost
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.api.currentTabRunConfigEntity
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.run.impl.terminal.terminalContext
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.frontend.run.impl.terminal.view.keyencoder.keybindings.collectTerminalKeybindings
import fleet.frontend.ui.db.durableState
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.cell
import elnovia.memo
import elnovia.state
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.InterlineHostKey

/**
 * Builds the terminal viewport: its remembered state, key encoder,
 * editor data, menu actions and the overlay host that is composed around them.
 */
@Composable
fun ElnoviaContext.terminalViewport(
  viewId: String,
  terminalStateCell: Cell<TerminalState>,
  composableTextCell: StateCell<String>,
  editorModel: EditorModel,
  visibleOffsets: StateCell<VisibleOffsets>,
  outputHolder: EntityWithOutput,
  searchSessionEntity: TerminalTextSearchSessionEntity?,
  textSpec: TextSpec,
  input: SendChannel<Blob>,
  selectorState: StateCell<Any?>,
  isImmutable: Boolean,
  interlineHostKey: InterlineHostKey,
  isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)?,
  onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)?,
  enableInputHandler: Boolean,
): Cell<EditorData> {
  // Popup state for terminal markup, created from its default and passed to both the editor data
  // and the screen.
  val terminalMarkupPopupState = state<EditorPopup?> { terminalMarkupPopupStateDefault() }
  val terminalState = read(terminalStateCell)
  val simpleEditorState = terminalState.simpleEditorState

  // Remembered once, so the editor data and the terminal screen share one hit-position reference
  // across recompositions.
  val pointToHitPositionRef = remember(Unit) { TerminalPointToHitPositionRef() }

  val composableText = read(composableTextCell)

  val useMacOptionAsMeta = memo { terminalUseMacOptionAsMeta() }

  // Only a RunNodeEntity output has a terminal context; for any other output this is null and the
  // defaults below apply.
  val terminalContext = memo {
    (outputHolder as? RunNodeEntity)?.let { entity -> entity.terminalContext() }
  }
  val shellName = terminalContext?.shellName

  // Keyed on Unit, so the config is built once and keeps the OS and shell seen on the first
  // composition. With no terminal context it is Config(Os.Linux, local OS, ShellName.bash).
  val terminalConfig = remember(Unit) {
    TerminalKeyEncoder.Config(
      terminalContext?.os ?: Os.Linux,
      Os.local(),
      shellName ?: ShellName.bash,
    )
  }

  // Mirrors the terminal's current keypad and arrow-key modes plus the option-as-meta setting; the
  // last two flags are always false here.
  val terminalModeStateCell = cell {
    TerminalKeyEncoder.ModeState(
      terminalState.keypadMode,
      terminalState.arrowKeysMode,
      useMacOptionAsMeta,
      false,
      false,
    )
  }

  // Keybindings are collected from the same config and mode cell that the encoder receives, so
  // both work from one mode source.
  val terminalKeybindings = collectTerminalKeybindings(terminalConfig, terminalModeStateCell)

  val keyEncoder = memo {
    TerminalKeyEncoder(terminalConfig, read(terminalModeStateCell), terminalKeybindings)
  }

  // Keyed by viewId so that several views of one output keep separate scroll state; it starts as
  // 0, before any scroll command was applied.
  val scrollCommands = durableState<Long>(outputHolder, "lastScrollCommandState/$viewId") { 0L }
  // Filled again on each composition, so the cell always holds the editor data of the latest state.
  val fillEditorDataBlock: @Composable (ElnoviaContext) -> EditorData = { context ->
    context.fillEditorData(
      searchSessionEntity,
      simpleEditorState,
      terminalState,
      editorModel,
      visibleOffsets,
      scrollCommands,
      pointToHitPositionRef,
      composableText,
      terminalMarkupPopupState,
      textSpec,
      interlineHostKey,
      false,
    )
  }
  // The returned cell; the theme below and the terminal screen both read from it.
  val editorData = cell(fillEditorDataBlock)

  val runConfigEntity = currentTabRunConfigEntity

  // When no clear-terminal predicate or action is supplied, the default ones are used, so the menu
  // always has both.
  val basicActions = run {
    menuActions(
      outputHolder,
      terminalState,
      input,
      simpleEditorState,
      visibleOffsets,
      selectorState,
      runConfigEntity,
      isClearTerminalEnabled ?: ::defaultClearTerminalEnabled,
      onClearTerminal ?: PluginScope::defaultClearTerminalAction,
    )
  }

  // Depends on the terminal's application mode as well as the output, so the extra actions can
  // differ per mode.
  val additionalActions = memo {
    additionalTerminalActions(outputHolder, terminalState.applicationMode)
  }

  // terminal-specific actions come before the common menu actions
  val menuActions = additionalActions + basicActions

  // The theme comes from the editor data, which ties the theme provided below to the latest filled
  // state.
  val theme = cell { read(editorData).theme }

  val rightIconToShow: (Action) -> ThemeKey<String>? = { action -> terminalActionRightIcon(action) }

  CompositionLocalProvider(localTheme provides read(theme)) {
    // One collector is shared by the overlay host's modifier and the terminal screen, so the
    // screen sees the action context gathered around it.
    val actionContextCollector = remember(Unit) { ActionContextCollector() }
    OverlayHost(interlineHostKey, Modifier.actionContextCollector(actionContextCollector)) {
      terminalScreen(
        actionContextCollector = actionContextCollector,
        menuActions = menuActions,
        rightIconToShow = rightIconToShow,
        additionalActions = additionalActions,
        terminalState = terminalState,
        shellName = shellName,
        runConfigEntity = runConfigEntity,
        editorModel = editorModel,
        enableInputHandler = enableInputHandler,
        isImmutable = isImmutable,
        editorData = editorData,
        input = input,
        composableTextCell = composableTextCell,
        keyEncoder = keyEncoder,
        useMacOptionAsMeta = useMacOptionAsMeta,
        pointToHitPositionRef = pointToHitPositionRef,
        terminalMarkupPopupState = terminalMarkupPopupState,
      )
    }
  }
  // Hands back the same cell the screen renders, so callers observe identical editor data.
  return editorData
}
