/*
 * Keeps the last five cursor positions and, on each update, sets velocity to the mean step between
 * consecutive positions, measured per update call.
 */
package elnovia.ui.examples

import androidx.compose.ui.geometry.Offset
import java.util.LinkedList
import java.util.Queue

class CursorVelocityTracker {
    val windowSize = 5
    val positions: Queue<Offset> = LinkedList()
    var velocity: Offset? = null

    fun update(position: Offset) {
        if (positions.size >= windowSize) {
            positions.remove()
        }
        positions.add(position)

        // average of the deltas between consecutive positions
        val velocities = positions.zipWithNext { a, b -> b - a }
        // With only one stored position there are no deltas, so velocity becomes Offset.Zero
        // instead of staying null.
        velocity = velocities.fold(Offset.Zero) { acc, vel -> acc + vel }.let { total ->
            if (velocities.isNotEmpty()) total / velocities.size.toFloat() else total
        }
    }
}
