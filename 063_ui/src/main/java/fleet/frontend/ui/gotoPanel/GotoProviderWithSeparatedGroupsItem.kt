/*
 * List rows are either a value flagged as first in its group, or a separator.
 */
package fleet.frontend.ui.gotoPanel

internal sealed class GotoProviderWithSeparatedGroupsItem {
  class Item<T>(
    val item: T,
    val firstInGroup: Boolean = false,
  ) : GotoProviderWithSeparatedGroupsItem()

  object Separator : GotoProviderWithSeparatedGroupsItem()
}
