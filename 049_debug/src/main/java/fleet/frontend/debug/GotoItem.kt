/*
 * Sealed set of entry kinds: a wrapped value of any type, a titled action, and two stateless
 * marker singletons.
 */
package fleet.frontend.debug

internal sealed class GotoItem {
  data class Item<T>(val item: T) : GotoItem()
  data class Action(val title: String, val action: elnovia.model.Action) : GotoItem()
  object Separator : GotoItem()
  object Loading : GotoItem()
}
