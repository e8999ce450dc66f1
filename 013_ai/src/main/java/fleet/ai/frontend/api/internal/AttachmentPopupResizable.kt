/*
 * Wraps the popup list in a Resizable container that can be resized from its end and bottom edges.
 * The current size lives in the caller-owned resizeState cell. The attachments, callbacks and
 * prefix pass unchanged to AttachmentPopupListView, which becomes the container's content.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.ProposedSize
import fleet.compose.theme.layout.Resizable
import fleet.util.enumSetOf
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class AttachmentPopupResizable(
  private val resizeState: StateCell<ProposedSize>,
  private val inlays: List<AiAttachment>,
  private val onConfirm: HandlerScope.(AiAttachment) -> Unit,
  private val onCloseRequested: () -> Boolean,
  private val prefixText: String,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    withModifier.Resizable(resizeState = resizeState,
                           edges = enumSetOf(Edge.End, Edge.Bottom),
                           content = AttachmentPopupListView(inlays, onConfirm, onCloseRequested, prefixText))
  }
}
