/*
 * Builds the body of a popup that shows a debug value in a simple editor. A column with the
 * default popup modifier holds a box that can be resized horizontally and whose size is stored per
 * user. Inside, a padded box resolves the text to show and places the editor in a scroll
 * container.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import andel.editor.simpleEditor
import andel.text.Text

import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugVariableEntity
import fleet.compose.theme.Edge
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariablePresentation
import fleet.util.EnumSet

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.editor.simpleEditorView
import elnovia.ui.components.scroll

internal fun DebugViewDebugValueCellRendererClosure2x1x1x2x1(
  fullDebugValueState: StateCell<String?>,
  presentation: DebugValuePresentation,
  entity: DebugEntity,
  title: String,
): @Composable ElnoviaContext.() -> Unit = {
  Column(
    modifier = getDefaultPopupModifier()
  ) {
    // The key pairs the current user with "debugValuePopup"; the lambda gives the 500 dp starting
    // width.
    val proposedSize1 = durableState(currentUser(), "debugValuePopup") { ProposedSize(width = 500.dp) }
    Resizable(
      size = proposedSize1,
      borders = EnumSet.of(Edge.Start, Edge.End)
    ) {
      Box(
        modifier = Modifier.padding(8.dp)
      ) {
        // full value if loaded, else the presentation value, the children sync error, or the title
        val debugValue = read(fullDebugValueState) ?: when (presentation) {
          is DebugVariablePresentation -> presentation.value
          else -> null
        } ?: (entity as DebugVariableEntity).childrenSyncState.error ?: title

        scroll {
          // Vertical dividers are hidden, and the editor's text is built from the resolved
          // debugValue string.
          val editorState = state { simpleEditor(Text.fromString(debugValue), showVerticalDividers = false) }
          simpleEditorView(editorState)
        }
      }
    }
  }
}
