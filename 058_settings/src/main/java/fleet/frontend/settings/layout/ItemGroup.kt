/*
 * Pairs an optional group name with a list of items of any type.
 */
package fleet.frontend.settings.layout

data class ItemGroup<T>(
  val name: String? = null,
  val items: List<T>,
)
