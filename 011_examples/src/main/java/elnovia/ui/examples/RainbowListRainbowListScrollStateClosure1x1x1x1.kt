/*
 * Supplies the starting scroll state, taken from ScrollState.empty().
 */
package elnovia.ui.examples

import elnovia.ui.core.ScrollState

internal object RainbowListRainbowListScrollStateClosure1x1x1x1 : () -> ScrollState {

  override fun invoke(): ScrollState {
    return ScrollState.empty()
  }

}
