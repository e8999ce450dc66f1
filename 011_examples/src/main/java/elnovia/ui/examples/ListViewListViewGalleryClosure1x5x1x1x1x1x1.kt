package elnovia.ui.examples

import fleet.compose.foundation.input.InputEvent
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * Logs the item index and returns CONTINUE, so the event still reaches other handlers.
 */
internal fun ListViewListViewGalleryClosure1x5x1x1x1x1x1(i: Int): HandlerScope.(InputEvent) -> Propagate = {
  println(i)
  Propagate.CONTINUE
}
