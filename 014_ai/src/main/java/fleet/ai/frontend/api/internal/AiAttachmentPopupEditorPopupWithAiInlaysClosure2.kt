/*
 * Builds the popup body for choosing AI attachments. It measures the space the popup may use, caps
 * the list's size against those bounds, and shows the list inside a Resizable container. The list
 * is built from the inlays, confirm and close callbacks and prefix text given to the constructor.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.Edge
import fleet.compose.theme.layout.Resizable
import fleet.frontend.ui.db.globalState
import fleet.util.EnumSet
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope
import elnovia.ui.withModifier

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2(
  val inlays: List<AiAttachment>,
  val onConfirm: (HandlerScope, AiAttachment) -> Unit,
  val onCloseRequested: () -> Boolean,
  val prefixText: String,
) : (ElnoviaContext) -> Unit {

  override fun invoke(popup: ElnoviaContext) {
    popup.BoxWithConstraints(propagateMinConstraints = true) {
      // Resize state is fetched under a fixed key through globalState instead of being created
      // locally in this call.
      val resizeState = globalState("aiAttachmentCompletionListView", AiAttachmentPopupEditorPopupWithAiInlaysResizeStateClosure2x1x1)

      // Caps are relative to the constraints, e.g. 1000×500 dp maximum gives at most 600×450 dp,
      // and never narrower than 80 dp.
      withModifier(
        Modifier
          .sizeIn(
            minWidth = 80.dp,
            minHeight = 0.dp,
            maxWidth = this@BoxWithConstraints.maxWidth * 0.6f,
            maxHeight = this@BoxWithConstraints.maxHeight * 0.9f)
      ) {
        // The list can be resized by dragging its end and bottom edges
        Resizable(
          edgesToDrag = EnumSet.of(Edge.End, Edge.Bottom),
          state = resizeState,
          content = AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1(inlays, onConfirm, onCloseRequested, prefixText),
        )
      }
    }
  }
}
