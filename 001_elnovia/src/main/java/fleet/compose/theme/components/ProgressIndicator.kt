package fleet.compose.theme.components

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.noriaAnimateFloat
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import fleet.compose.theme.getTheme
import fleet.compose.theme.keys.ThemeKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.core.boundary

/**
 * Determinate progress bar with a filled section (based on percentage complete) and an unfilled
 * background section. Rendered with a [Row].
 *
 * @param completedPercent Percentage of work that is completed in the range 0..100. Values outside
 *   of this range are clamped.
 * @param height The height of the rendered bar.
 */
@Composable
fun ElnoviaContext.DeterminateProgress(completedPercent: Float, height: Dp = 2.dp) {
    // Clamps to 0..100 and scales to a 0..1 fraction before animating, so 150 becomes 1.0 and -5
    // becomes 0.0; changes glide linearly over 300 ms.
    val completedPercentAnimated =
        animateFloatAsState(
            completedPercent.coerceIn(0f, 100f) / 100f,
            animationSpec = tween(durationMillis = 300, easing = LinearEasing),
        )

    Row {
        // Each segment is drawn only when its weight is positive, because a zero weight is not
        // allowed: at 0 only the background box remains, at 1 only the foreground.
        if (completedPercentAnimated.value > 0f) {
            // Weights split the row width by ratio, e.g. 0.3 and 0.7 give a 30%/70% split
            // regardless of the bar's actual width.
            Box(
                Modifier.weight(completedPercentAnimated.value)
                    .height(height)
                    .background(getTheme().get(ThemeKeys.progressDeterminateForeground))
            )
        }

        if (completedPercentAnimated.value < 1f) {
            Box(
                Modifier.weight(1f - completedPercentAnimated.value)
                    .height(height)
                    .background(getTheme().get(ThemeKeys.progressDeterminateBackground))
            )
        }
    }
}

/**
 * Indeterminate progress bar, animated in an endless loop.
 *
 * @param height The height of the rendered bar.
 * @param cycleTimeMs Duration of one animation cycle in milliseconds.
 */
@Composable
fun ElnoviaContext.IndeterminateProgress(height: Dp = 2.dp, cycleTimeMs: Int = 2000) {
    // The boundary limits recomposition on each animation frame to this bar rather than its
    // callers.
    boundary {
        // RepeatMode.Restart jumps from 1 back to 0 each cycle instead of reversing.
        val transition = rememberInfiniteTransition()
        val progress =
            transition.noriaAnimateFloat(
                0f,
                1f,
                animationSpec =
                    infiniteRepeatable(
                        tween(
                            durationMillis = cycleTimeMs,
                            easing = LinearEasing,
                        ),
                        repeatMode = RepeatMode.Restart,
                    ),
            )

        // Halves the 0..1 loop value, so the value passed to the closure only spans 0..0.5 over
        // one cycle.
        val indeterminateProgressPercent = progress.value * 0.5f
        val foreground = getTheme().get(ThemeKeys.progressIndeterminateForeground)
        val foregroundAccent = getTheme().get(ThemeKeys.progressIndeterminateForegroundAccent)

        // The container for the whole indeterminate loading bar.
        Box(
            Modifier.fillMaxWidth(),
            content =
                ProgressIndicatorIndeterminateProgressClosure1x1(
                    height,
                    indeterminateProgressPercent,
                    foreground,
                    foregroundAccent,
                ),
        )
    }
}

@Composable
internal fun ElnoviaContext.RenderProgress(
    elnoviaProgressIndicator: ElnoviaProgressIndicator,
    progressHeight: Dp,
) {
    boundary {
        val progressIndicator = read(elnoviaProgressIndicator)

        // Any state other than RUNNING shows an empty spacer of the same height, so the layout
        // keeps its size when the bar hides.
        when {
            progressIndicator.state == ProgressState.RUNNING -> {
                if (progressIndicator.isDeterminate) {
                    DeterminateProgress(progressIndicator.completedPercent, progressHeight)
                } else {
                    IndeterminateProgress(progressHeight)
                }
            }
            else -> {
                // render hidden elements to make sure that the layout does not depend on visibility
                // of progress bar
                Spacer(Modifier.height(progressHeight))
            }
        }
    }
}

/**
 * Each of these wrappers passes a constant to the lambda-taking setter.
 */
fun MutableProgressIndicator.setDeterminate(value: Boolean) = setDeterminate { value }

fun MutableProgressIndicator.setCompletedPercent(value: Float) = setCompletedPercent { value }

fun MutableProgressIndicator.setState(value: ProgressState) = setState { value }

@Composable
fun ElnoviaContext.ProgressIndicatorBox(
    modifier: Modifier = Modifier,
    isDeterminate: Boolean = false,
    height: Dp = 2.dp,
    builder: (@Composable ElnoviaContext.(MutableProgressIndicator) -> Unit)? = null,
    determinate: Boolean? = null,
    content: (@Composable ElnoviaContext.(MutableProgressIndicator) -> Unit)? = null,
) {
    // The indicator state is created here with isDeterminate (or determinate, its other name) as
    // its starting value; the builder (or content) gets it to drive progress.
    val body = builder ?: content ?: error("ProgressIndicatorBox needs a builder or a content")
    ProgressIndicatorBox(elnoviaProgressIndicator(determinate ?: isDeterminate), modifier, height, body)
}

@Composable
fun <T : ElnoviaProgressIndicator> ElnoviaContext.ProgressIndicatorBox(
    progressIndicator: T,
    modifier: Modifier = Modifier,
    height: Dp = 2.dp,
    builder: @Composable ElnoviaContext.(T) -> Unit,
) {
    // The builder's content is drawn first and the progress overlay second, so the overlay sits on
    // top and matches the content's size.
    Box(modifier, isInteractive = true) {
        builder(progressIndicator)
        Box(
            Modifier.matchParentSize(),
            isInteractive = true,
            content = ProgressIndicatorProgressIndicatorBoxClosure1x1(progressIndicator, height),
        )
    }
}

/**
 * Creates a elnovia progress implementation that outside world can control.
 */
@Composable
fun ElnoviaContext.elnoviaProgressIndicator(isDeterminate: Boolean): ElnoviaProgressIndicatorImpl {
    return elnoviaProgressIndicator(ProgressIndicatorState(isDeterminate))
}

/**
 * Creates a elnovia progress implementation that outside world can control.
 */
@Composable
fun ElnoviaContext.elnoviaProgressIndicator(initialIndicatorState: ProgressIndicatorState): ElnoviaProgressIndicatorImpl {
    // The state is remembered under this context, so one indicator persists across recompositions
    // instead of being recreated.
    return ElnoviaProgressIndicatorImpl(this.state(ProgressIndicatorElnoviaProgressIndicatorClosure(initialIndicatorState)))
}

@Composable
fun ElnoviaContext.compoundProgressIndicator(): CompoundProgressIndicator {
    return CompoundProgressIndicator(this.state(ProgressIndicatorCompoundProgressIndicatorClosure))
}

/**
 * Marks the indicator RUNNING while the block runs and FINISHED when it returns, throws or is
 * cancelled; the block's result is passed through.
 */
suspend fun <T> withProgress(progressIndicator: MutableProgressIndicator, f: suspend CoroutineScope.() -> T): T {
    try {
        progressIndicator.setState(ProgressState.RUNNING)
        // coroutineScope makes the call wait for every child coroutine launched inside the block
        // before the finally sets FINISHED.
        return coroutineScope(f)
    } finally {
        progressIndicator.setState(ProgressState.FINISHED)
    }
}
