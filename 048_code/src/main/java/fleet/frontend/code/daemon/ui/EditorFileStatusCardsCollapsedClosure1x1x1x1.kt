/*
 * Draws one card of the collapsed stack, rotated by its position, and passes it to Card with the
 * diameter, type and reloading flag.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.unit.Dp
import fleet.frontend.editor.components.DaemonInfoType
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class EditorFileStatusCardsCollapsedClosure1x1x1x1(
    private val idx0: Int,
    private val diameter: Dp,
    private val type: DaemonInfoType,
    private val count: Int,
    private val reloading: Boolean
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext): Unit = context.composable {
        // Position 0 stays upright and position 1 tilts 15°. Every other value, including a
        // negative idx0, tilts 30°, so idx0 = 4 gives 30f.
        val angleDegrees: Float = when (idx0) {
            0 -> 0f
            1 -> 15f
            else -> 30f
        }
        withModifier(Modifier.rotate(angleDegrees), {
            // only the top card shows the count, capped at "9+"
            val numberOfProblemsString = if (idx0 == 0) {
                when {
                    // A count of 12 shows "9+" and 9 shows "9". Zero or a negative count is
                    // printed as is.
                    count > 9 -> "9+"
                    else -> count.toString()
                }
            }
            else {
                // Back cards get a null label, so Card receives no text for them.
                null
            }
            Card(diameter, type, numberOfProblemsString, reloading)
        })
    }
}
