/*
 * A list item renderer that passes the item options, the shared selected cell and its captured
 * template to TemplateListView, called on the ElnoviaContext it receives.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import fleet.plugins.space.TemplateEntity
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.list.ListItemOpts

internal class CreateWorkspaceViewTemplatesListClosure1x1(
  private val selected: StateCell<TemplateEntity?>,
  private val template: TemplateEntity,
) : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(thisListItem: ElnoviaContext, opts: ListItemOpts) {
    thisListItem.TemplateListView(opts, selected, template)
  }
}
