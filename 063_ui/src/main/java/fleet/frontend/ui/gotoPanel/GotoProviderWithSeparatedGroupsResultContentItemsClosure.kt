package fleet.frontend.ui.gotoPanel

import kotlin.jvm.functions.Function1

internal object GotoProviderWithSeparatedGroupsResultContentItemsClosure : Function1<List<*>, Iterable<*>> {
  override fun invoke(res: List<*>): Iterable<*> {
    // Only index 0 gets firstInGroup, so each result list counts as one group with a single title
    // row.
    return res.withIndex().map { (index, value) -> GotoProviderWithSeparatedGroupsItem.Item(value, firstInGroup = index == 0) }
  }
}
