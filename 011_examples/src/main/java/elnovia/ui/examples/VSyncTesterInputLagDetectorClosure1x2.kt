/*
 * Stores the chosen pointer icon into shared Compose state, so readers of that state see the new
 * icon; the HandlerScope argument is ignored.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerIcon
import elnovia.ui.events.HandlerScope

internal class VSyncTesterInputLagDetectorClosure1x2(private val pointerIcon: MutableState<PointerIcon>) :
    (HandlerScope, PointerIcon) -> Unit {
    override fun invoke(dropDownList: HandlerScope, it: PointerIcon) {
        pointerIcon.value = it
    }
}
