/*
 * Flips a shared flag on each call, so its value alternates between successive calls; the Long
 * argument is ignored.
 */
package elnovia.ui.examples

import androidx.compose.runtime.MutableState

internal class VSyncTesterVsyncTesterClosure1x1(private val frameIsOdd: MutableState<Boolean>) :
    (Long) -> Unit {
    override fun invoke(it: Long) {
        frameIsOdd.value = !frameIsOdd.value
    }
}
