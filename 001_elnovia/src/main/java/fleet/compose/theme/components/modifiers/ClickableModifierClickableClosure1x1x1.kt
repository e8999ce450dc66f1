/*
 * Turns raw pointer input into click callbacks. Each pass of the loop waits for a press that
 * passes the matcher, then for a release near that press. The click is dispatched on the press or
 * on the release, depending on the trigger state. invokeCallback keeps a running click count and
 * the last dispatched event across gestures, and uses them to choose the triple, double or single
 * callback. The State values are read at each event, so newer callbacks or settings take effect
 * mid-gesture.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package fleet.compose.theme.components.modifiers

import androidx.compose.foundation.PointerMatcher
import androidx.compose.foundation.gestures.awaitPress
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.util.fastFirstOrNull
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.ElementState

// Pointer input handler that detects presses and releases and dispatches single, double and triple clicks.
internal class ClickableModifierClickableClosure1x1x1(
    private val currentMatcher: State<PointerMatcher>,
    private val currentTriggerOn: State<ElementState>,
    private val focusNode: FocusNode,
    private val currentOnTripleClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    private val currentOnDoubleClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    private val currentOnClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    private val currentPropagate: State<Propagate>,
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(pointerInput: PointerInputScope) {
        val onPointerEvent: (PointerEvent) -> Boolean = { event ->
            currentMatcher.value.matches(event)
        }
        // These holders are created once, outside the loop, so the click count and the previous
        // event carry over from one gesture to the next; they start as null and 0.
        val latestPressOrRelease = Ref.ObjectRef<PointerInputChange?>()
        val multiClickCount = Ref.IntRef()

        // Each iteration handles one press-release gesture until the coroutine is cancelled.
        while (currentCoroutineContext().isActive) {
            pointerInput.awaitPointerEventScope {
                val down = awaitPress(onPointerEvent)
                // If no change in the event actually went down, the gesture is dropped and the
                // loop waits again.
                val press = down.changes.fastFirstOrNull { it.changedToDown() } ?: return@awaitPointerEventScope

                if (currentTriggerOn.value == ElementState.Pressed) {
                    invokeCallback(multiClickCount, latestPressOrRelease, focusNode, pointerInput, currentOnTripleClick, currentOnDoubleClick, currentOnClick, press)
                }
                if (currentPropagate.value == Propagate.STOP) {
                    press.consume()
                }

                val up = awaitReleaseOrCancelled(filter = onPointerEvent)

                // A null result means the gesture was cancelled, so nothing is dispatched on
                // release.
                if (up == null) return@awaitPointerEventScope
                // A release that ends outside the multi-click tolerance of its press is ignored,
                // so no release callback runs.
                val release = up.changes.fastFirstOrNull {
                    it.changedToUp() && isInsideMultiClickTolerance(it, press, this)
                } ?: return@awaitPointerEventScope

                if (currentTriggerOn.value == ElementState.Released) {
                    invokeCallback(multiClickCount, latestPressOrRelease, focusNode, pointerInput, currentOnTripleClick, currentOnDoubleClick, currentOnClick, release)
                }
                if (currentPropagate.value == Propagate.STOP) {
                    release.consume()
                }
            }
        }
    }
}

// Counts consecutive clicks within tolerance and double-tap timeout, then runs the matching callback.
@Suppress("LongParameterList")
private fun invokeCallback(
    multiClickCount: Ref.IntRef,
    latestPressOrRelease: Ref.ObjectRef<PointerInputChange?>,
    focusNode: FocusNode,
    pointerInput: PointerInputScope,
    currentOnTripleClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    currentOnDoubleClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    currentOnClick: State<((HandlerScope, PointerInputChange) -> Unit)?>,
    pressOrRelease: PointerInputChange,
) {
    val previousPressOrRelease = latestPressOrRelease.element

    // A multi-click needs the new event to be within tolerance of the previous one and earlier
    // than the double-tap timeout, e.g. 1000 ms then 1200 ms with a 300 ms timeout; with no
    // previous event it is false.
    val isMultiClick = previousPressOrRelease?.let {
        isInsideMultiClickTolerance(
            pressOrRelease,
            previousPressOrRelease,
            pointerInput,
        ) && (pressOrRelease.uptimeMillis - previousPressOrRelease.uptimeMillis) < pointerInput.viewConfiguration.doubleTapTimeoutMillis
    } ?: false

    // The count has no upper bound: a fourth quick click gives 4, which matches neither the triple
    // nor the double branch.
    multiClickCount.element = if(isMultiClick) multiClickCount.element + 1 else 1

    val tripleClickCallback = currentOnTripleClick.value
    val doubleClickCallback = currentOnDoubleClick.value
    val clickCallback = currentOnClick.value

    when {
        tripleClickCallback != null && multiClickCount.element == 3 -> {
            tripleClickCallback(HandlerScope(focusNode, Initiator.MouseEvent), pressOrRelease)
        }
        doubleClickCallback != null && multiClickCount.element == 2 -> {
            doubleClickCallback(HandlerScope(focusNode, Initiator.MouseEvent), pressOrRelease)
        }
        // The single-click callback runs on every click when there is no double or triple
        // callback. If a triple callback is set but no double one, a count of 2 runs nothing.
        clickCallback != null && (multiClickCount.element == 1 || (doubleClickCallback == null && tripleClickCallback == null)) -> {
            clickCallback(HandlerScope(focusNode, Initiator.MouseEvent), pressOrRelease)
        }
    }

    // This is stored even when no callback ran, so the next comparison always uses the latest
    // press or release.
    latestPressOrRelease.element = pressOrRelease
}
