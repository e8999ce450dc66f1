/*
 * Builds the nested cell that yields a window's WindowData, as a composable closure over the
 * window's services and settings. Inside one layout builder stack it creates a UI root cell with
 * its own focus root, a layout thunk cell sized by the content size cell, and an active cell that
 * produces the root layout node. A keymap-driven input state machine and a subscription link input
 * to that UI root. The final cell is built from the window, the UI root and the layout node.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.unit.IntSize
import kotlin.time.Duration
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.activeCell
import elnovia.cell
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.performAction
import elnovia.readNonReactive
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.events.Chord
import elnovia.ui.events.subscription
import elnovia.ui.platform.ElnoviaOwner
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager

internal class WindowWindowWindowDataCellClosure1x1(
    private val content: ElnoviaContext.() -> Unit,
    private val window: Window,
    private val windowManager: WindowManager,
    private val actionManager: ActionManager,
    private val shouldUseFakeGnomeWindowDecoration: Boolean,
    private val customTitleBarHeight: Float?,
    private val scale: Float,
    private val contentSizeCell: Cell<IntSize>,
    private val renderPerfMetrics: RenderPerfMetrics,
    private val devicePixelRatioCell: Cell<Double>,
    private val owner: ElnoviaOwner,
    private val kbModifiersState: MutableState<ModifiersState>,
    private val keymap: Map<Chord, Set<Trigger>>,
    private val inputSequenceTimeout: Duration,
) : @Composable (ElnoviaContext) -> Cell<Cell<WindowData>> {

    /**
     * The outer cell holds whatever the builder block produces, and that block ends with the
     * WindowData cell, which gives the nested return type.
     */
    @Composable override fun invoke(context: ElnoviaContext): Cell<Cell<WindowData>> =
        context.cell {
            withLayoutBuilderStack {
                // Three later parts share this one cell: the layout thunk, the subscription and
                // the final WindowData cell.
                val uiRootCell = cell {
                    val debugName = "window"
                    // The focus root is remembered under the same debug name that is passed to
                    // uiRoot.
                    val focusRoot = rememberFocusRoot(debugName, DebugLocation(content))
                    uiRoot(
                        focusRoot,
                        debugName,
                        WindowWindowWindowDataCellUiRootCellClosure1x1x1x1x1x1(
                            windowManager,
                            window,
                            actionManager,
                            shouldUseFakeGnomeWindowDecoration,
                            customTitleBarHeight,
                            scale,
                            content,
                        ),
                    )
                }

                val rootLayoutThunkCell = cell(
                    WindowWindowWindowDataCellRootLayoutThunkCellClosure1x1x1x1x1(uiRootCell, contentSizeCell)
                )

                // The drag-and-drop state is read once here and handed to both the layout node
                // closure and the subscription.
                val localDragAndDropTransferState = getCurrent(LocalDragAndDropTransferState)

                val rootLayoutNodeCell = activeCell(
                    WindowWindowWindowDataCellRootLayoutNodeCellClosure1x1x1x1x1(
                        renderPerfMetrics,
                        window,
                        rootLayoutThunkCell,
                        contentSizeCell,
                        devicePixelRatioCell,
                        owner,
                        localDragAndDropTransferState,
                    )
                )

                // The keymap and the input sequence timeout are fixed when this closure is built.
                val inputStateMachine = cell(
                    WindowWindowWindowDataCellInputStateMachineClosure1x1x1x1x1(keymap, inputSequenceTimeout)
                )

                // The subscription is the only part here that gets kbModifiersState and the input
                // state machine.
                subscription(
                    WindowWindowWindowDataCellClosure1x1x1x1x1(
                        localDragAndDropTransferState,
                        window,
                        owner,
                        uiRootCell,
                        inputStateMachine,
                        kbModifiersState,
                    )
                )

                cell(WindowWindowWindowDataCellClosure1x1x1x1x2(window, uiRootCell, rootLayoutNodeCell))
            }
        }
}

// Notifies every event receiver of the focus root that keyboard modifiers are pressed.
internal fun pressedModifiers(uiRootCell: Cell<UIRoot>, kbModifiersState: MutableState<ModifiersState>) {
    // The UI root is read without becoming a dependency of the caller.
    val uiRoot = uiRootCell.readNonReactive()
    // State read by the performed actions is not recorded as a dependency of the surrounding
    // snapshot observer.
    Snapshot.withoutReadObservation {
        // Each receiver gets its own action context. The modifiersPressed key holds the
        // MutableState itself, not its current value, and the initiator is marked as a keyboard
        // event.
        uiRoot.focusRoot.eventReceivers.forEach { eventReceiver ->
            performAction(
                eventReceiver.actionContext()
                    .put(modifiersPressed, kbModifiersState)
                    .put(CommonDataKeys.initiator, Initiator.KeyboardEvent),
                CommonTrigger.KeyboardModifiersPressed,
            )
        }
    }
}
