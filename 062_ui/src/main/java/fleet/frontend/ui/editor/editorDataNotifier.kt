package fleet.frontend.ui.editor

import elnovia.ui.events.HandlerScope
import elnovia.model.Propagate
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import fleet.compose.foundation.input.InputEvent

internal fun editorDataNotifier(): (HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate =
  EditorEntityViewEditorDataClosure10
