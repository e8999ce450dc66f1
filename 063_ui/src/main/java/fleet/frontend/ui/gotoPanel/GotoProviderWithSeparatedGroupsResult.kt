/*
 * Holds groups of result items, plus the query and an optional matcher.
 */
package fleet.frontend.ui.gotoPanel

class GotoProviderWithSeparatedGroupsResult<T>(
  groupsOfItems: List<List<T>>,
  val query: String = "",
  val matcher: GotoMatcher? = null,
) {
  val groupsOfItems = groupsOfItems
}
