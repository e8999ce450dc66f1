/*
 * A no-op list-item callback, passed as the default cell's content so it adds nothing of its own.
 */
package fleet.ai.frontend.api.internal

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object AttachmentPopupItemState : (ElnoviaContext, ListItemOpts) -> Unit {
  override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) = Unit
}
