package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.core.ScrollState
import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

@Composable
internal fun BoxScope.editorEntityViewLayers(
  data: State<EditorData>,
  horizontalScrollState: StateCell<ScrollState>,
  verticalScrollState: StateCell<ScrollState>,
  editor: EditorEntity,
  settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  focusBinding: FocusBinding<EditorLayoutFocusPlace>,
  searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
  debugPanel: (@Composable ElnoviaContext.() -> Unit)?,
  stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
  statusView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  pluginScope: PluginScope,
) {
  EditorEntityViewEditorEntityViewClosure3(
    data, horizontalScrollState, verticalScrollState, editor, settings, focusBinding,
    searchPanelView, templateChooserView, debugPanel, stickyLinesView, statusView, pluginScope
  )(this)
}
