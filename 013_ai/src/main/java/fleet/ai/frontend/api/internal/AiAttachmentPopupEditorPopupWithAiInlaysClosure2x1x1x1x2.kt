/*
 * Builds the list row at an index, keyed by the attachment's key, with an action that wraps the
 * item and the shared prefix text.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment

import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

internal class AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x2(private val inlays: List<AiAttachment>, private val prefixText: String) : (ReadScope, Int) -> ListItem<AiAttachment> {
  override fun invoke(listModel: ReadScope, idx: Int): ListItem<AiAttachment> {
    // idx must lie within inlays' bounds.
    val item = inlays[idx]
    return ListItem(item.key, item, action = AiAttachmentPopupEditorPopupWithAiInlaysClosure2x1x1x1x2x1(item, prefixText))
  }
}
