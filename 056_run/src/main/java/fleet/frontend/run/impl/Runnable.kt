package fleet.frontend.run.impl

import elnovia.ui.events.HandlerScope

/**
 * Implementations are started from a UI event handler, since run is an extension on HandlerScope.
 */
interface Runnable {
  fun HandlerScope.run(debug: Boolean)
}
