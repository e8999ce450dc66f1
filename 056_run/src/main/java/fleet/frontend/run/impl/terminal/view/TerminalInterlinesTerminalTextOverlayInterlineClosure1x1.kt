/*
 * Wraps the captured renderer, entity, editor data cell, prefix and line height into a value that
 * the overlay system can invoke as a composable. The renderer's arguments are handed to the
 * content passed to Layout. The line height reaches only the measure policy.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Dp
import fleet.compose.theme.overlay.OverlayScope
import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.components.editor.EditorData

// Overlay content for a text interline: renders the entity anchored at the top start,
// with a measure policy remembered per editor line height.
internal class TerminalInterlinesTerminalTextOverlayInterlineClosure1x1(
  val renderer: @Composable ElnoviaContext.(TerminalTextOverlayEntity, State<BoundedOpenMap<EditorData, Any>>, String) -> Unit,
  val entity: TerminalTextOverlayEntity,
  val editorDataMetaCell: State<BoundedOpenMap<EditorData, Any>>,
  val prefix: String,
  val editorLineHeight: Dp,
) : @Composable (OverlayScope) -> Unit {
  @Composable override fun invoke(overlay: OverlayScope) {
    // Entering the overlay scope lets the modifier align the content within the overlay's anchor.
    with(overlay) {
      Layout(TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x1(renderer, entity, editorDataMetaCell, prefix),
             modifier = Modifier.alignInAnchor(Alignment.TopStart),
             measurePolicy = remember(editorLineHeight) {
               // Keyed on editorLineHeight, so recompositions reuse one policy object until the
               // line height changes.
               TerminalInterlinesSamAndroidxComposeUiLayoutMeasurePolicyClosure0(
                 TerminalInterlinesTerminalTextOverlayInterlineClosure1x1x2x1(editorLineHeight))
             })
    }
  }
}
