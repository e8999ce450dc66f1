/*
 * Declares a composable extension operator that receives an editor's id, data, model, focus node,
 * viewport and parent bounds, and returns a callback over FocusDataContext.
 */
package elnovia.ui.components.editor

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpRect

import fleet.compose.foundation.FocusDataContext

import kotlin.Unit

import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode

fun interface InputMethodHandler {
  @Composable
  operator fun ElnoviaContext.invoke(
    editorId: EditorID,
    editorData: EditorData,
    editorModel: EditorModel,
    focusNode: FocusNode,
    viewport: EditorViewport,
    parentBounds: DpRect,
  ): (FocusDataContext) -> Unit
}
