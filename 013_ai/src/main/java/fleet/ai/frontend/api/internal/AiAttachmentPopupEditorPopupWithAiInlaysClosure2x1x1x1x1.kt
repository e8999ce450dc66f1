/*
 * Confirms a list selection only when it holds exactly one attachment, then requests close; the
 * event never propagates.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment

import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x1(private val onConfirm: (HandlerScope, AiAttachment) -> Unit, private val onCloseRequested: () -> Boolean) : (HandlerScope, List<AiAttachment>) -> Propagate {
  override fun invoke(listModel: HandlerScope, items: List<AiAttachment>): Propagate {
    // Empty or multi-item lists give null here, so they are ignored.
    val inlay = items.singleOrNull()
    if (inlay != null) {
      onConfirm(listModel, inlay)
      onCloseRequested()
    }
    return Propagate.STOP
  }
}
