/*
 * Places a terminal text overlay at the top-start corner of its anchor. The content closure gets
 * the renderer, entity, metadata state and prefix, and the measure policy is built from the editor
 * line height.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import fleet.compose.theme.overlay.OverlayScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Layout used to render a [TerminalTextOverlayEntity].
 */
internal class TerminalInterlinesTerminalTextOverlayInterlineClosure1x1(
  private val renderer: (ElnoviaContext, TerminalTextOverlayEntity, State<BoundedOpenMap<EditorData, Any?>>, String) -> Unit,
  private val entity: TerminalTextOverlayEntity,
  private val editorDataMetaCell: State<BoundedOpenMap<EditorData, Any?>>,
  private val prefix: String,
  private val editorLineHeight: Float,
) : (OverlayScope) -> Unit {
  /**
   * The overlay scope is the receiver so that alignInAnchor below resolves against it.
   */
  override fun invoke(overlay: OverlayScope) = with(overlay) {
    Layout(
      TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x1(
        renderer,
        entity,
        editorDataMetaCell,
        prefix),
      Modifier.alignInAnchor(Alignment.TopStart),
      remember(editorLineHeight.dp) {
        // The policy is remembered with the line height in dp as its key. It is rebuilt only when
        // that height changes, for example from 18f to 20f, and is reused on other recompositions.
        TerminalInterlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
          TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x2x1(editorLineHeight))
      },
    )
  }
}
