/*
 * Wraps a composable function that builds EditorData from a fixed SimpleEditorState, its StateCell
 * and a bounded settings map. The theme is read from the context passed on each call.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable

import andel.editor.SimpleEditorState
import fleet.compose.theme.theme
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.editorData

/**
 * The state, the cell and the settings are fixed at construction. Each invoke supplies only the
 * context, and the theme is taken from that context.
 */
internal class ScrollableEditorViewSimpleScrollableEditorViewEditorDataCellClosure1x1(private val simpleEditorState: SimpleEditorState,
                                                                                      private val model: StateCell<SimpleEditorState>,
                                                                                      private val settings: BoundedOpenMap<EditorSettingsDomain, Any?>) : @Composable (ElnoviaContext) -> EditorData {
  @Composable override fun invoke(rh: ElnoviaContext): EditorData {
    // The cast assumes every ElnoviaContext passed in is also a ReadScope; any other context throws
    // ClassCastException here.
    return simpleEditorState.editorData(model, (rh as ReadScope).theme, settings)
  }
}
