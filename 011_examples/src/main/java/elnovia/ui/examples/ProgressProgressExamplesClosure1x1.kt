/*
 * Shows a determinate progress bar whose value an endless animation sweeps from 0 to 100. The
 * animated value is read only inside a boundary, so only that part redraws on each frame.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Column
import fleet.compose.theme.components.DeterminateProgress
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal object ProgressProgressExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(example: ElnoviaContext) {
        with(example) {
            // Remembering the transition lets it keep its running clock across recompositions
            // instead of starting over from 0.
            val infiniteTransition = rememberInfiniteTransition()
            // A 5000 ms tween with LinearEasing moves the value at a steady 20 per second, so it
            // is near 50 at 2.5 s. RepeatMode.Restart jumps back to 0 after 100 instead of running
            // in reverse.
            val completedPercent = infiniteTransition.noriaAnimateFloat(
                0f,
                100f,
                infiniteRepeatable(
                    animation = tween(5000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                )
            )
            Column {
                // Only the boundary re-renders when the animated value changes
                boundary { DeterminateProgress(completedPercent.value) }
            }
        }
    }
}
