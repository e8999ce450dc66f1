/*
 * Sets up the terminal viewport's context-menu overlay inside a given ElnoviaContext. Each call
 * opens a Runtime scope and builds two callbacks from the constructor values. One comes from the
 * menu actions and the icon lookup. The other comes from the terminal state, input channel, editor
 * and key-encoding values. Both go to withContextMenuAction before the scope closes, and the class
 * keeps no state of its own.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.DpOffset
import fleet.common.run.api.RunConfigEntity
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.run.api.terminal.ShellName
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.view.keyencoder.TerminalKeyEncoder
import fleet.rpc.core.Blob
import fleet.util.AtomicRef
import kotlinx.coroutines.channels.SendChannel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.Runtime
import elnovia.model.Action
import elnovia.model.ThemeKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorPopup

/**
 * Every field is passed unchanged into one or both of the two closures; nothing else reads them.
 */
internal class TerminalViewportOverlay(
  private val actionContextCollector: ActionContextCollector,
  private val menuActions: List<Action>,
  private val rightIconToShow: (Action) -> ThemeKey<String>?,
  private val additionalActions: List<Action>,
  private val terminalState: TerminalState,
  private val shellName: ShellName,
  private val runConfigEntity: RunConfigEntity,
  private val editorModel: EditorModel,
  private val enableInputHandler: Boolean,
  private val isImmutable: Boolean,
  private val editorData: Cell<EditorData>,
  private val input: SendChannel<Blob>,
  private val composableTextCell: StateCell<String>,
  private val keyEncoder: TerminalKeyEncoder,
  private val useMacOptionAsMeta: Boolean,
  private val pointToHitPositionRef: AtomicRef<((DpOffset) -> TerminalHitPosition)?>,
  private val terminalMarkupPopupState: StateCell<EditorPopup?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(overlayHost: ElnoviaContext) {
    // Opened here and closed as the last step of invoke, with both closures and
    // withContextMenuAction in between, so any new step must go between the two calls.
    Runtime.enterScope(overlayHost, 340)
    // Both callbacks are memoized on the values they capture
    val action = Runtime.closure(
      arrayOf<Any?>(actionContextCollector, menuActions, rightIconToShow, additionalActions),
      TerminalViewportMenuActions(
        actionContextCollector,
        menuActions,
        rightIconToShow,
        additionalActions,
      ),
    )
    // The key array holds the same sixteen values passed to TerminalViewportMenuCallback, in a
    // different order, so a new argument must be added to both lists. rightIconToShow is used only
    // by the action closure.
    val macro = Runtime.closure(
      arrayOf<Any?>(
        additionalActions,
        terminalState,
        shellName,
        runConfigEntity,
        editorModel,
        enableInputHandler,
        isImmutable,
        editorData,
        actionContextCollector,
        input,
        composableTextCell,
        keyEncoder,
        useMacOptionAsMeta,
        pointToHitPositionRef,
        terminalMarkupPopupState,
        menuActions,
      ),
      TerminalViewportMenuCallback(
        additionalActions,
        terminalState,
        shellName,
        runConfigEntity,
        editorModel,
        enableInputHandler,
        input,
        pointToHitPositionRef,
        editorData,
        terminalMarkupPopupState,
        menuActions,
        composableTextCell,
        isImmutable,
        actionContextCollector,
        keyEncoder,
        useMacOptionAsMeta,
      ),
    )
    overlayHost.withContextMenuAction(action, macro)
    Runtime.exitScope(overlayHost)
  }
}
