/*
 * Reports whether the editor settings enable the file-is-locked indicator, reading the current
 * EditorData per call; anything other than a stored true yields false.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.EditorRenderingSettingsKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x2x1(private val editorDataState: State<EditorData>) : Function1<ElnoviaContext, Boolean> {
  override fun invoke(nc: ElnoviaContext): Boolean = editorDataState.value.settings[EditorRenderingSettingsKeys.showFileIsLocked.toEditorSettingsKey()] == true
}
