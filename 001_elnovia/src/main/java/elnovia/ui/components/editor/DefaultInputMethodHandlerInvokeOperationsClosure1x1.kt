/*
 * Builds the text input operations that an input method uses on an editor, from a property holder
 * and a command executor. The executor binds each TextInputOperationsCommands entry to a handler
 * object. The query commands read the viewport, the input method state and the editor data. Only
 * handleEvent changes the document. On a text change it removes the previous composed text, then
 * on macOS may delete the character before each caret. It then types the committed text, inserts
 * the new composed text at the primary caret and records that text's range so the next event can
 * replace it.
 */
package elnovia.ui.components.editor

import andel.editor.carets
import andel.editor.deleteRanges
import andel.editor.primaryCaret
import andel.operation.Operation
import andel.text.TextRange
import androidx.compose.runtime.State
import androidx.compose.ui.unit.DpRect
import fleet.util.os.Os
import elnovia.model.components.editor.typeIn
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.InputMethodEvent
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.TextInputOperations
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder
import elnovia.windowManagement.extensions.TextInputOperationsCommands
import elnovia.windowManagement.extensions.committedText
import elnovia.windowManagement.extensions.composedText
import elnovia.windowManagement.extensions.cursorMoved
import elnovia.windowManagement.extensions.implement
import elnovia.windowManagement.extensions.textChanged

class DefaultInputMethodHandlerInvokeOperationsClosure1x1(
  viewport: State<EditorViewport>,
  inputMethodState: InputMethodState,
  editorData: State<EditorData>,
  parentBounds: DpRect,
  scale: Float,
  editorModel: EditorModel
) : TextInputOperations,
  PropertyHolder<TextInputOperations> by FleetUtilPropertyHolder(DefaultInputMethodHandlerInvokeOperationsClosure1x1x1),
  CommandExecutor<TextInputOperations> by FleetUtilCommandExecutor({
    implement(
      TextInputOperationsCommands.getTextLocation,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x1(
        viewport,
        inputMethodState,
        editorData,
        parentBounds,
        scale
      )
    )
    implement(
      TextInputOperationsCommands.getLocationOffset,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x2(
        viewport,
        inputMethodState,
        scale,
        parentBounds
      )
    )
    implement(
      TextInputOperationsCommands.getInsertPositionOffset,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x3(
        inputMethodState,
        editorData
      )
    )
    implement(
      TextInputOperationsCommands.getCommittedText,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x4(inputMethodState, editorData)
    )
    implement(
      TextInputOperationsCommands.getCommittedTextLength,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x5(
        inputMethodState,
        editorData
      )
    )
    implement(TextInputOperationsCommands.cancelLatestCommittedText, DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x6)
    implement(
      TextInputOperationsCommands.getSelectedText,
      DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x7(inputMethodState, editorData)
    )
    /**
     * Events are routed by kind through letIfIs, and cursorMoved events go to a handler bound to
     * editorModel.
     */
    implement(TextInputOperationsCommands.handleEvent) { evt ->
      evt.letIfIs(InputMethodEvent.cursorMoved, DefaultInputMethodHandlerInvokeOperationsClosure1x1x2x8x1(editorModel))
      evt.letIfIs(InputMethodEvent.textChanged) { textChangedEvent ->
        editorModel.mutate { val editor = this
          // Any earlier uncommitted composition is deleted first, so each textChanged event
          // replaces the composed text instead of appending another copy.
          editor.composableTextRange?.let { composableTextRange ->
            editor.document.deleteRanges(
              listOf(
                composableTextRange
              )
            )
          }
          // On macOS the input method may ask to drop the character before each caret
          if (Os.isMac() && inputMethodState.needToDeletePreviousChar) {
            // List of TextRange that will be deleted by the edit operation
            val rangesToDelete = mutableListOf<TextRange>()
            // A caret at offset 0 has no previous character and adds no range. A caret at offset 5
            // adds the range 5-1..5, which is 4..5.
            editor.carets.forEach { caret ->
              if (caret.offset > 0L) {
                rangesToDelete.add(TextRange(caret.offset - 1L, caret.offset))
              }
            }
            editor.document.deleteRanges(rangesToDelete)
            // Clearing the flag makes the previous-character deletion happen once per request, not
            // on every later text change.
            inputMethodState.needToDeletePreviousChar = false
          }
          // Committed text goes in before the composed text is inserted, so the composed text
          // lands at wherever the primary caret ends up after typing.
          editor.typeIn(textChangedEvent.committedText)
          // The insert operation is given the document's current character count as its length.
          editor.document.edit(
            Operation.insertAt(
              editor.primaryCaret.offset,
              textChangedEvent.composedText,
              editor.document.text.charCount
            )
          )

          // With the primary caret at 10 and composed text "ab", the stored range is 10..12, and
          // that range is what the next event deletes.
          if (textChangedEvent.composedText.isNotEmpty()) {
            // Remember the region so we then can delete it if we get new input before deactivating
            val newStart =
              editor.primaryCaret.offset
            val newEnd =
              editor.primaryCaret.offset + textChangedEvent.composedText.length

            editor.composableTextRange = TextRange(newStart, newEnd)
          } else {
            // An empty composition leaves nothing to remove later, so the range is cleared and the
            // next event deletes nothing first.
            editor.composableTextRange = null
          }
        }
      }
    }
  })
