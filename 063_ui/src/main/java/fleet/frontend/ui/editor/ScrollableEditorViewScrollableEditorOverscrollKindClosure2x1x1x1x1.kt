/*
 * Picks the overscroll behaviour by matching the editor's overscroll setting, read from its
 * settings, against the names of the OverscrollKind constants.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.EditorRenderingSettingsKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorOverscrollKindClosure2x1x1x1x1(private val editorData: State<EditorData>) :
  Function1<ElnoviaContext, OverscrollKind> {
  override fun invoke(memo: ElnoviaContext): OverscrollKind {
    val settingValue = editorData.value.settings.get(EditorRenderingSettingsKeys.overscrollKind.toEditorSettingsKey())
    // Matching is by exact, case-sensitive name, so an unset or unrecognised setting falls back to
    // Fixed.
    return OverscrollKind.values().firstOrNull { it.name == settingValue } ?: OverscrollKind.Fixed
  }
}
