/*
 * Reports whether the editor settings ask for the horizontal scrollbar to always be shown, reading
 * the current EditorData on each call.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.EditorRenderingSettingsKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x1x1x1(private val editorDataState: State<EditorData>) : Function1<ElnoviaContext, Boolean> {
  /**
   * A missing or non-Boolean setting compares unequal to true, so it yields false; the context
   * argument is unused.
   */
  override fun invoke(nc: ElnoviaContext): Boolean = editorDataState.value.settings[EditorRenderingSettingsKeys.alwaysShowHorizontalScrollbar.toEditorSettingsKey()] == true
}
