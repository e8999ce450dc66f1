/*
 * Draws the attachment completion popup for an editor popup context. It measures the available
 * space, caps the popup's size against that space, and wraps the list content in a container the
 * user can resize, whose size lives in a global state.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.Resizable
import fleet.frontend.ui.db.globalState
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.ui.withModifier
import elnovia.ui.events.HandlerScope

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2(
  private val inlays: List<AiAttachment>,
  private val onConfirm: HandlerScope.(AiAttachment) -> Unit,
  private val onCloseRequested: () -> Boolean,
  private val prefixText: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(editorPopup: ElnoviaContext) {
    // propagateMinConstraints passes the incoming minimum size down to the content, and this scope
    // supplies the maxWidth and maxHeight used below.
    editorPopup.BoxWithConstraints(propagateMinConstraints = true) {
      // The state is looked up by a fixed key, so every popup built here shares one stored size.
      val resizeState = editorPopup.globalState("aiAttachmentCompletionListView", AiAttachmentPopupEditorPopupWithAiInlaysResizeStateClosure2x1x1)
      // The popup may take up to 60% of the available width and 90% of the available height.
      withModifier(
        Modifier.sizeIn(minWidth = 80.dp,
                        minHeight = 0.dp,
                        maxWidth = maxWidth * 0.6f,
                        maxHeight = maxHeight * 0.9f)) {
        // Only the end and bottom edges can be dragged.
        Resizable(value = resizeState,
                  edge = enumSetOf(Edge.End, Edge.Bottom),
                  content = AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1(inlays, onConfirm, onCloseRequested, prefixText))
      }
    }
  }
}
