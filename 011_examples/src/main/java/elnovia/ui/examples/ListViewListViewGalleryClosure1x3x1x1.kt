/*
 * Handles confirmation of list items by printing the confirmed items and returning Propagate.STOP,
 * ignoring the handler scope.
 */
package elnovia.ui.examples

import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

internal object ListViewListViewGalleryClosure1x3x1x1 : (HandlerScope, List<Int>) -> Propagate {
  operator override fun invoke(scope: HandlerScope, items: List<Int>): Propagate {
    println("confirmed items: $items")
    return Propagate.STOP
  }
}
