/*
 * Supplies a factory returning a fresh ScrollState.empty() result on each call.
 */
package elnovia.ui.components

import elnovia.ui.core.ScrollState

internal object MainDetailInnerMainDetailClosure16 : () -> ScrollState {
    override fun invoke(): ScrollState = ScrollState.empty()
}
