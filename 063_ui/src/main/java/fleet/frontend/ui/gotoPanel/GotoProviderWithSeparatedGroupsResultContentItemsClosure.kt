/*
 * Wraps each result in an Item, flagging only index 0 as first in its group; an empty list yields
 * no items.
 */
package fleet.frontend.ui.gotoPanel


internal object GotoProviderWithSeparatedGroupsResultContentItemsClosure : Function1<List<*>, Iterable<GotoProviderWithSeparatedGroupsItem>> {
  override fun invoke(res: List<*>): Iterable<GotoProviderWithSeparatedGroupsItem> {
    return res.withIndex().map { (index, value) -> GotoProviderWithSeparatedGroupsItem.Item(value, firstInGroup = index == 0) }
  }
}
