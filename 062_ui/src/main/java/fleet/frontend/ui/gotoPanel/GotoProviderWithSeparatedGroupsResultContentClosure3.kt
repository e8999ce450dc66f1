/*
 * Draws the body of the goto results: a focusable inner list built from listModel when items has
 * entries, or a hint label showing the owner's empty text when it has none.
 */
package fleet.frontend.ui.gotoPanel

import elnovia.ElnoviaContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListModel

internal class GotoProviderWithSeparatedGroupsResultContentClosure3(
  private val items: List<*>,
  private val resultContent: FocusTargetScope,
  private val listModel: ListModel,
  private val owner: GotoProviderWithSeparatedGroups<*>
) : (ElnoviaContext.() -> Unit) {
  override operator fun invoke(withModifier: ElnoviaContext): Unit {
    // items is read only to test for emptiness; the rows themselves come from listModel.
    if (items.isNotEmpty()) {
      val scope = resultContent
      with(scope) {
        InnerList(
          listModel,
          resetAnimationsOnEveryUpdate = true
        )
      }
    } else {
      withModifier.gotoPanelHintLabel(owner.emptyText())
    }
  }
}
