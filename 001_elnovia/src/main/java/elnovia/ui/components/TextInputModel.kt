/*
 * Holds a text input's state cell and optional callbacks, each run with a HandlerScope receiver;
 * every callback defaults to null, so callers pass only those they need.
 */
package elnovia.ui.components

import fleet.compose.foundation.input.InputEvent
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.TextInputData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.events.HandlerScope

/**
 * The interceptor gets the raw event, editor model, viewport and font metrics, and returns a
 * Propagate value.
 */
data class TextInputModel(
    val state: StateCell<TextInputData>,
    val onInput: (HandlerScope.(String) -> Unit)? = null,
    val onCancel: (HandlerScope.(String) -> Unit)? = null,
    val onCaretMoveOrInput: (HandlerScope.(String, Long) -> Unit)? = null,
    val onConfirm: (HandlerScope.(String) -> Unit)? = null,
    val inputInterceptor: (HandlerScope.(InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)? = null,
)
