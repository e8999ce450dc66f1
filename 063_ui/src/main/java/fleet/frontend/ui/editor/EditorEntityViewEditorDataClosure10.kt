/*
 * Forwards an editor input event to interceptInput in the given handler scope, together with the
 * editor model, viewport and font metrics, and returns its Propagate result unchanged.
 */
package fleet.frontend.ui.editor

import fleet.compose.foundation.input.InputEvent
import fleet.frontend.editor.interceptInput
import elnovia.model.Propagate
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.events.HandlerScope

internal object EditorEntityViewEditorDataClosure10 : (HandlerScope, InputEvent, EditorModel, IEditorViewport?, MonospacedFontMetrics?) -> Propagate {

  /**
   * The viewport and font metrics may be null and are passed on as given.
   */
  override fun invoke(scope: HandlerScope, inputEvent: InputEvent, editorModel: EditorModel, editorViewport: IEditorViewport?, monospacedFontMetrics: MonospacedFontMetrics?): Propagate {
    return scope.interceptInput(inputEvent, editorModel, editorViewport, monospacedFontMetrics)
  }
}
