/*
 * Renders the goto panel's result area: a focusable inner list built from the list model when
 * there are items, otherwise a hint label with the provider's empty text.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListModel

internal class GotoProviderWithSeparatedGroupsResultContentClosure3(
  private val items: List<*>,
  private val resultContent: FocusTargetScope,
  private val listModel: ListModel<*>,
  private val provider: GotoProviderWithSeparatedGroups<*>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(elnoviaContext: ElnoviaContext) {
    // The items list only picks the branch; the rows themselves come from listModel.
    if (items.isNotEmpty()) {
      resultContent.InnerList(
        listModel,
        focusable = true,
      )
    }
    else {
      elnoviaContext.gotoPanelHintLabel(provider.emptyText())
    }
  }
}
