/*
 * Loops without end, adding one to the shared action number every second. Its only exit is
 * cancellation of the calling coroutine, which the suspending delay responds to.
 */
package elnovia.ui.examples

import kotlinx.coroutines.delay
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class ProgressProgressExamplesClosure1x3x1x1(
    private val actionNumber: StateCell<Int>,
) : suspend (OffshoreContext) -> Unit {
    override suspend fun invoke(offshore: OffshoreContext) {
        // Advances to the next action once per second
        while (true) {
            delay(1000L)
            actionNumber.update { it + 1 }
        }
    }
}
