/*
 * Gives the terminal's input method a TextInputOperations object whose members are all supplied by
 * Kotlin delegation, with no bodies of its own. Property access goes to a property holder built
 * from one shared value. Command calls go to an executor whose setup block binds eight
 * TextInputOperations commands, each to its own handler. The constructor values reach only two of
 * those handlers and are captured there.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.unit.DpRect
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorViewport
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.TextInputOperationsCommands
import elnovia.windowManagement.extensions.implement

// Terminal text input operations: properties and IME commands are served by the fleet utility delegates.
class TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1 internal constructor(
  editorData: EditorData,
  viewport: EditorViewport,
  parentBounds: DpRect,
  scale: Float,
  updateComposableText: (String) -> Unit,
  input: SendChannel<Blob>,
) : TextInputOperations,
  PropertyHolder<TextInputOperations> by FleetUtilPropertyHolder<TextInputOperations>(
    TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x1
  ),
  CommandExecutor<TextInputOperations> by FleetUtilCommandExecutor<TextInputOperations>({
    /**
     * This is the only handler given the editor data, viewport, parent bounds and scale, so any
     * work that turns the text layout into an on-screen location has to happen here.
     */
    implement(
      TextInputOperationsCommands.getTextLocation,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x1(editorData, viewport, parentBounds, scale)
    )
    /**
     * This handler and the next five take no constructor values, so they cannot see this
     * instance's editor, callback or input channel.
     */
    implement(
      TextInputOperationsCommands.getLocationOffset,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x2
    )
    implement(
      TextInputOperationsCommands.getInsertPositionOffset,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x3
    )
    implement(
      TextInputOperationsCommands.getCommittedText,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x4
    )
    implement(
      TextInputOperationsCommands.getCommittedTextLength,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x5
    )
    implement(
      TextInputOperationsCommands.cancelLatestCommittedText,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x6
    )
    implement(
      TextInputOperationsCommands.getSelectedText,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x7
    )
    /**
     * This is the only handler given the composable-text callback and the Blob send channel, so
     * events can update the shown text and pass data on only through this path.
     */
    implement(
      TextInputOperationsCommands.handleEvent,
      TerminalInputMethodHandlerTerminalInputMethodHandlerOperationsClosure1x1x2x8(updateComposableText, input)
    )
  })
