/*
 * Draws one list item through the library's default list cell. AttachmentPopupItemState is the
 * empty content callback, and AttachmentPopupCellContent carries the attachment and typed prefix
 * into the cell body.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

internal class AttachmentPopupListItemContent(
  private val item: AiAttachment,
  private val prefixText: String,
) : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    listItem.defaultListCell(opts,
                             content = AttachmentPopupItemState,
                             cellContent = AttachmentPopupCellContent(item, prefixText))
  }
}
