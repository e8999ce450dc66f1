/*
 * Composable body for a box that must also be an ElnoviaContext. It remembers the editor's model
 * and builds two cells: one holds the editor data with the shared horizontal and vertical scroll
 * states added to its meta, the other holds status bar data. It registers a focus observer and a
 * destroy handler, both built from the plugin scope and the editor. It hands both cells, the model
 * and the optional panel views to a CellConsumer. It then lays an extra box over the parent's full
 * size for content built from the editor and settings.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import fleet.common.document.EditorEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.runtime.CellConsumer
import fleet.compose.runtime.rememberCell
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.observe
import elnovia.onDestroy
import elnovia.model.components.editor.EditorSettingsDomain
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorVerticalScrollState
import elnovia.ui.core.ScrollState
import elnovia.ui.core.focusState

/**
 * Body of the editor entity view's outer box.
 */
internal class EditorEntityViewEditorEntityViewClosure3(
  private val editorData: State<EditorData>,
  private val horizontalScrollState: StateCell<ScrollState>,
  private val verticalScrollState: StateCell<ScrollState>,
  private val editor: EditorEntity,
  private val settings: BoundedOpenMap<EditorSettingsDomain, Any>,
  private val focusBinding: FocusBinding<EditorLayoutFocusPlace>,
  private val searchPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val templateChooserView: (@Composable FocusTargetScope.() -> Unit)?,
  private val runDebugPanelView: (@Composable ElnoviaContext.() -> Unit)?,
  private val stickyLinesView: (@Composable ElnoviaContext.(StickyLinesParams) -> Unit)?,
  private val fileStatusAndProblemsView: (@Composable ElnoviaContext.(ProblemsViewParams) -> Unit)?,
  private val pluginScope: PluginScope
) : @Composable (BoxScope) -> Unit {

  /**
   * Casts the box scope to ElnoviaContext, so this body only works when the enclosing box scope is
   * also a ElnoviaContext; otherwise the cast throws.
   */
  @Composable
  override operator fun invoke(boxScope: BoxScope) {
    with(boxScope as ElnoviaContext) {
      // Held by remember, so recomposition reuses this model instead of calling editorModel again.
      val editorModel: EditorModel = remember {
        editor.editorModel(pluginScope, false)
      }

      // Editor data carrying the shared scroll states in its meta
      val editorDataWithScrollCell = rememberCell {
        // The scroll cells are added to the meta under their keys, horizontal first and then
        // vertical, so children reading EditorData find the same scroll state objects passed to
        // this class.
        editorData.value.let {
          it.copy(
            meta = it.meta.assoc(EditorHorizontalScrollState, horizontalScrollState)
              .assoc(EditorVerticalScrollState, verticalScrollState)
          )
        }
      }

      // Built from the editor and the bounded settings map, which is also handed to the overlay
      // box below.
      val statusBarDataCell = rememberCell {
        editorStatusBarData(editor, settings)
      }

      // The observer receives the current focus state, together with the plugin scope and the
      // editor it acts on.
      observe(focusState(), EditorEntityViewEditorEntityViewClosure3x1(pluginScope, editor))

      onDestroy(EditorEntityViewEditorEntityViewClosure3x2(pluginScope, editor))

      // The panel views may be null; they are passed on unchanged, and the consumer decides
      // whether each one is shown.
      CellConsumer(
        editorDataWithScrollCell,
        statusBarDataCell,
        EditorEntityViewEditorEntityViewClosure3x3(
          editorModel, editor, focusBinding, searchPanelView, templateChooserView, runDebugPanelView, stickyLinesView, fileStatusAndProblemsView
        )
      )

      // matchParentSize is a BoxScope member, so boxScope must be the receiver here. With
      // propagateMinConstraints, content in an 800x600 parent gets a minimum size of 800x600.
      Box(
        with(boxScope) { Modifier.matchParentSize() },
        propagateMinConstraints = true,
        content = EditorEntityViewEditorEntityViewClosure3x4(editor, settings),
      )
    }
  }
}
