package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.frontend.editor.EditorRenderingSettingsKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Reads the overscroll kind from the editor settings by name,
 * falling back to [OverscrollKind.Fixed].
 */
private class OverscrollKindLambda(
  private val editorData: State<EditorData>,
) : Function1<ElnoviaContext, OverscrollKind> {
  override fun invoke(cx: ElnoviaContext): OverscrollKind {
    // A missing setting, or a name that matches no enum constant exactly (comparison is
    // case-sensitive), falls back to Fixed.
    return editorData.value.settings[EditorRenderingSettingsKeys.overscrollKind.toEditorSettingsKey()]?.let { value ->
      OverscrollKind.values().find { kind -> kind.name == value }
    } ?: OverscrollKind.Fixed
  }
}
