package fleet.diff.frontend

import andel.text.TextRange
import androidx.compose.runtime.Composable
import fleet.common.document.EditorEntity
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.model.components.editor.TextAttributesKey
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState

/**
 * Editor data of an interline: the editor's data cut to [paintRange], painted with
 * [backgroundColor], scrolled horizontally with [scrollState] and sized after the host editor's
 * meta [key].
 */
@Composable
internal fun ElnoviaContext.editorDataFactory(
  editor: EditorEntity,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  paintRange: TextRange,
  backgroundColor: TextAttributesKey,
  scrollState: StateCell<ScrollState>,
  key: BoundedOpenMap<EditorData, Any>,
  gutterLayout: GutterLayout?,
): EditorData =
  DiffInterlineViewRenderDiffInterlineEditorDataClosure1x1(
    editor, settings, paintRange, backgroundColor, scrollState, key, gutterLayout
  ).invoke(this)
