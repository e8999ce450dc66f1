package fleet.frontend.run.impl

import elnovia.ui.events.HandlerScope

/**
 * Implementations are started from a UI event handler, since run is an extension on HandlerScope.
 */
interface Runnable {
  fun HandlerScope.run(debug: Boolean)
}

/**
 * Starts this item from the handler [scope], for callers that hold the scope as a value rather than as a receiver.
 */
fun Runnable.run(scope: HandlerScope, debug: Boolean) {
  with(scope) { run(debug) }
}
