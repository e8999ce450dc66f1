/*
 * Tracks keyboard state during input-method composition and registers composition operations for
 * one editor. A remembered InputMethodState is shared by a raw input handler and a stable
 * operations object passed to activeInputMethod. The handler records whether a letter key is held
 * and clears the pending-delete flag when a character is typed. The returned lambda installs that
 * handler into the focus data context.
 */
package elnovia.ui.components.editor

import andel.text.TextRange
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.unit.DpRect
import fleet.compose.foundation.FocusDataContext
import fleet.compose.foundation.input.InputEvent
import fleet.compose.theme.LocalScale
import fleet.util.logging.KLogger
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.events.inputHandler
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.extensions.getKey
import elnovia.windowManagement.extensions.getWindowKeyboardInputState
import elnovia.windowManagement.extensions.isLetterKey

/**
 * This object handles input methods composition and sets it to the editor model.
 */
object DefaultInputMethodHandler: InputMethodHandler {
  class InputMethodState(var lastCompositionRange: TextRange?, @Volatile var needToDeletePreviousChar: Boolean, @Volatile var isCharKeyPressed: Boolean)
  
  val logger: KLogger by lazy(DefaultInputMethodHandlerLoggerClosure2)
  
  @Composable
  override operator fun ElnoviaContext.invoke(
    editorId: EditorID,
    editorData: EditorData,
    editorModel: EditorModel,
    focusNode: FocusNode,
    viewport: EditorViewport,
    parentBounds: DpRect,
  ): FocusDataContext.() -> Unit {
    /**
     * Keyed on Unit, so one state object survives every recomposition.
     */
    val inputMethodState = remember(Unit) {
      InputMethodState(null, false, false)
    }
    /**
     * Overwritten on each recomposition with the editor's current composition range.
     */
    inputMethodState.lastCompositionRange = editorModel.editor.composableTextRange
    
    val inputHandler = remember<HandlerScope.(InputEvent) -> Propagate>(inputMethodState) {
      { event ->
        when (event) {
          is InputEvent.RawKeyboardInput -> {
            val evt = event.keyboardInputEvent
            val state = evt.getWindowKeyboardInputState()
            when (state) {
              ElementState.Pressed -> {
                val key = evt.getKey()
                // Only letter keys set the flag, but any key release clears it.
                if (isLetterKey(key)) {
                  // a letter key is being held down
                  inputMethodState.isCharKeyPressed = true
                }
              }
              ElementState.Released -> {
                inputMethodState.isCharKeyPressed = false
              }
            }
          }
          
          is InputEvent.RawCharacterTyped -> {
            // A typed character only clears this flag; nothing in this handler sets it.
            inputMethodState.needToDeletePreviousChar = false
          }
          
          else -> {}
        }
        // Every event is passed on, so other handlers still receive it.
        Propagate.CONTINUE
      }
    }
    
    /**
     * Updated state lets the remembered operations read the latest editorData and viewport.
     * parentBounds, scale and editorModel are captured only when the operations are first built.
     */
    val editorDataState = rememberUpdatedState(editorData)
    val viewportState = rememberUpdatedState(viewport)
    val scale = LocalScale.current
    // Need to keep inputOps stable
    val inputOps = remember(inputMethodState) {
      DefaultInputMethodHandlerInvokeOperationsClosure1x1(viewportState, inputMethodState, editorDataState, parentBounds, scale, editorModel)
    }
    activeInputMethod(editorId, focusNode, inputOps)
    
    return { inputHandler(inputHandler) }
  }
}
