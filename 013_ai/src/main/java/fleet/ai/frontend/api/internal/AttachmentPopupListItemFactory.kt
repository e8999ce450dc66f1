/*
 * Builds list items on demand. For index idx it takes the attachment at that position, keys the
 * item by the attachment's key and attaches content that renders it with the prefix.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment
import elnovia.ReadScope
import elnovia.ui.components.list.ListItem

internal class AttachmentPopupListItemFactory(
  private val inlays: List<AiAttachment>,
  private val prefixText: String,
) : (ReadScope, Int) -> ListItem<AiAttachment> {
  override fun invoke(listModel: ReadScope, idx: Int): ListItem<AiAttachment> {
    val item = inlays[idx]
    return ListItem(key = item.key,
                    data = item,
                    content = AttachmentPopupListItemContent(item, prefixText))
  }
}
