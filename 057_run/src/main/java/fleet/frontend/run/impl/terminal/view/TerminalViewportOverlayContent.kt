/*
 * Renders a terminal as an editor inside an overlay host, with its context menu and its key,
 * pointer and input-method input. terminalScreen replaces a missing shell name with bash, builds a
 * TerminalViewportOverlayContent from its arguments and invokes it on its own receiver context.
 * invoke wraps the editor in a context menu, builds an input state machine from the additional
 * actions' triggers, the alternate-buffer flag, the shell and the run configuration, then chains
 * focus, key, pointer and context-action modifiers around the Editor. The key handler, pointer
 * input, context actions and input-method handler all send to the same input channel, and the key
 * handler and input-method handler share composableTextCell for composed text.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import fleet.common.run.api.RunConfigEntity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.compose.foundation.input.inputHandler
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.LocalScale
import fleet.compose.theme.components.actionsToMenuItems
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.model.allTriggers
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.components.editor.createEditorId
import elnovia.ui.components.editor.rememberUpdatedActiveEditorIdState
import elnovia.ui.core.LocalWindow
import elnovia.ui.withModifier

/**
 * Holds everything the overlay needs so it can be passed as a plain (ElnoviaContext) -> Unit content
 * function.
 */
private class TerminalViewportOverlayContent(
  private val actionContextCollector: ActionContextCollector,
  private val menuActions: List<Action>,
  private val rightIconToShow: (Action) -> ThemeKey<String>?,
  private val additionalActions: List<Action>,
  private val terminalState: TerminalState,
  private val shellName: ShellName,
  private val runConfigEntity: RunConfigEntity?,
  private val editorModel: EditorModel,
  private val enableInputHandler: Boolean,
  private val isImmutable: Boolean,
  private val editorData: Cell<EditorData>,
  private val input: SendChannel<Blob>,
  private val composableTextCell: StateCell<String>,
  private val keyEncoder: TerminalKeyEncoder,
  private val useMacOptionAsMeta: Boolean,
  private val pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * overlayScope.run makes the overlay context the receiver, so withContextMenuAction and
   * withModifier resolve against it.
   */
  @Composable override fun invoke(overlayScope: ElnoviaContext) = overlayScope.run {
    // The first lambda builds the menu items: menuActions are converted against the collected
    // context with disabled entries not shown, then passed with additionalActions to
    // addSeparators; the second lambda is the menu's content and receives the menu-visibility
    // cell.
    withContextMenuAction({
      // The context is collected each time the builder runs, so the items follow the context at
      // that moment.
      val context = actionContextCollector.collectActionContext()
      actionsToMenuItems(
        menuActions,
        context,
        rightIconToShow = rightIconToShow,
        showDisabled = false,
      ).addSeparators(additionalActions)
    }) { menuVisible: Cell<Boolean> ->
      val terminalInputStateMachine = terminalInputStateMachine(
        additionalTriggers = additionalActions.flatMap { it.allTriggers() },
        isAlternateBufferEnabled = terminalState.applicationMode,
        shellName = shellName,
        runConfigEntity = runConfigEntity,
      )
      // The window is read from the composition local here, because the key handler is built as a
      // plain object and needs it passed in.
      val window = LocalWindow.current
      // The same editorId is passed to Editor below, so the active-editor comparison matches this
      // editor.
      val editorId = createEditorId()
      // Modifier order: the focus listener first, then the key handler when it applies, then
      // pointer input driven by the terminal's mouse mode and the point-to-position reference,
      // then context actions built from the current editor markup.
      val backgroundModifier = Modifier.focusData { EditorFocusListener(editorModel) }.let {
        // Key input is only handled while this editor is the active input-method target.
        if (enableInputHandler && rememberUpdatedActiveEditorIdState().value == editorId) {
          // menuVisible comes from the surrounding context menu and is handed to the handler along
          // with the state machine built above.
          it.inputHandler(
            TerminalKeyInputHandler(
              menuVisible = menuVisible,
              isImmutable = isImmutable,
              editorData = editorData,
              actionContextCollector = actionContextCollector,
              input = input,
              composableTextCell = composableTextCell,
              terminalInputStateMachine = terminalInputStateMachine,
              keyEncoder = keyEncoder,
              window = window,
              useMacOptionAsMeta = useMacOptionAsMeta,
            )
          )
        }
        else it
      }.terminalPointerInput(input, terminalState.mouseMode, pointToHitPositionRef).contextActions(
        terminalEditorContextActions((editorData.read()).markup, terminalMarkupPopupState, input, menuActions)
      )
      // The whole modifier chain is applied around the editor, so focus, input and context actions
      // act on it.
      withModifier(backgroundModifier) {
        // editorData is read during composition, so a change to the cell recomposes the editor;
        // the input-method handler gets the current scale and writes composed text into
        // composableTextCell.
        Editor(
          data = editorData.read(),
          model = editorModel,
          editorId = editorId,
          inputMethodHandler = terminalInputMethodHandler(input, LocalScale.current, ComposableTextInputHandler(composableTextCell))
        )
      }
    }
  }
}

/**
 * The terminal's screen inside its overlay host: the editor that shows the terminal text with its context menu, key
 * and pointer input. A terminal whose shell is not known is served as bash, as its key encoder is.
 */
@Composable
internal fun ElnoviaContext.terminalScreen(
  actionContextCollector: ActionContextCollector,
  menuActions: List<Action>,
  rightIconToShow: (Action) -> ThemeKey<String>?,
  additionalActions: List<Action>,
  terminalState: TerminalState,
  shellName: ShellName?,
  runConfigEntity: RunConfigEntity?,
  editorModel: EditorModel,
  enableInputHandler: Boolean,
  isImmutable: Boolean,
  editorData: Cell<EditorData>,
  input: SendChannel<Blob>,
  composableTextCell: StateCell<String>,
  keyEncoder: TerminalKeyEncoder,
  useMacOptionAsMeta: Boolean,
  pointToHitPositionRef: AtomicRef<(DpOffset) -> TerminalHitPosition?>,
  terminalMarkupPopupState: StateCell<EditorPopup?>,
) {
  // A fresh instance is built on each composition and invoked at once with this context as the
  // overlay scope.
  TerminalViewportOverlayContent(
    actionContextCollector, menuActions, rightIconToShow, additionalActions, terminalState, shellName ?: ShellName.bash,
    runConfigEntity, editorModel, enableInputHandler, isImmutable, editorData, input, composableTextCell, keyEncoder,
    useMacOptionAsMeta, pointToHitPositionRef, terminalMarkupPopupState,
  )(this)
}

/** The reference through which pointer input maps a point of the view to a terminal position; it finds none until the first layout sets it. */
internal fun TerminalPointToHitPositionRef(): AtomicRef<(DpOffset) -> TerminalHitPosition?> =
  AtomicRef<(DpOffset) -> TerminalHitPosition?> { _ -> null }
