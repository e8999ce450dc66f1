/*
 * Supplies the initial scroll state; it takes no inputs and always returns ScrollState.empty().
 */
package fleet.frontend.lang.symbols

import elnovia.ui.core.ScrollState

internal object GotoFileSymbolViewRegisterGotoFileSymbolViewScrollStateClosure1x2x1x1x1 : () -> ScrollState {
  override fun invoke(): ScrollState = ScrollState.empty()
}
