/*
 * A handler called with a list of templates that puts the first one into selected, or null when
 * the list is empty.
 */
package fleet.plugins.space.view

import fleet.plugins.space.TemplateEntity
import elnovia.StateCell
import elnovia.ui.events.HandlerScope

internal class CreateWorkspaceViewTemplatesListClosure2(private val selected: StateCell<TemplateEntity?>) : Function2<HandlerScope, List<TemplateEntity>, Unit> {
  override fun invoke(thisListModel: HandlerScope, list: List<TemplateEntity>) {
    selected.update { list.firstOrNull() }
  }
}
