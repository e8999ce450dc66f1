/*
 * Reports whether the editor settings ask for the vertical scrollbar to always be shown. The value
 * is read from the current EditorData on every call, and only a stored true counts.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.EditorRenderingSettingsKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x4x1(private val editorDataState: State<EditorData>) : Function1<ElnoviaContext, Boolean> {
  override fun invoke(nc: ElnoviaContext): Boolean = editorDataState.value.settings[EditorRenderingSettingsKeys.alwaysShowVerticalScrollbar.toEditorSettingsKey()] == true
}
