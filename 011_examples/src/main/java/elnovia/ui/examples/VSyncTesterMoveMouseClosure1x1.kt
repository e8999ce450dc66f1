/*
 * Simulates steady mouse motion. One hundred times, it moves the robot cursor to the shared
 * position, waits 8 ms, then advances that position, covering 1485dp between the first and last
 * moves.
 */
package elnovia.ui.examples

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay
import elnovia.robot.awt.Robot
import elnovia.robot.awt.mouseMove

internal class VSyncTesterMoveMouseClosure1x1(private val cursorPosition: AtomicReference<DpOffset?>) :
    suspend (Robot) -> Unit {
    override suspend fun invoke(robot: Robot) {
        repeat(100) {
            // The reference must hold a position before invoke, since every read asserts non-null.
            robot.mouseMove(cursorPosition.get()!!)
            delay(8)

            // step the cursor 15dp to the right
            cursorPosition.set(cursorPosition.get()!! + DpOffset(15.dp, 0.dp))
        }
    }
}
