/*
 * Predicate that returns true for every item except the Separator, ignoring the ReadScope.
 */
package fleet.frontend.ui.gotoPanel


import elnovia.ReadScope

internal object GotoProviderWithSeparatedGroupsResultContentListModelClosure2 : Function2<ReadScope, GotoProviderWithSeparatedGroupsItem, Boolean> {
  override fun invoke(readscope: ReadScope, item: GotoProviderWithSeparatedGroupsItem): Boolean =
    item != GotoProviderWithSeparatedGroupsItem.Separator
}
