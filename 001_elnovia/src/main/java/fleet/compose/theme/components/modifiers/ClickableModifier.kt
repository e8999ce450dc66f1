/*
 * Adds mouse click handling to a Compose modifier chain. The main clickable overload wraps each
 * handler and setting in an updated-state holder and hands them, with the element's focus node, to
 * a pointer input closure. The single-argument overload records the last AWT screen position in
 * its own pointer loop, then delegates to the main overload. Helpers check whether two presses are
 * close enough to count as one multi-click, map a MouseButton to a PointerMatcher, and wait for a
 * release or cancellation.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package fleet.compose.theme.components.modifiers

import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.geometry.Offset
import androidx.compose.runtime.remember
import androidx.compose.ui.composed
import androidx.compose.foundation.PointerMatcher
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isOutOfBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.fastAll
import androidx.compose.ui.util.fastAny
import androidx.compose.ui.util.fastForEach
import kotlin.math.pow
import elnovia.model.Propagate
import elnovia.ui.core.focusNode
import elnovia.ui.events.HandlerScope
import elnovia.ui.input.pointer.toPointerButton
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.MouseButton

fun Modifier.clickable(
  onClick: ((HandlerScope, PointerInputChange) -> Unit)? = null,
  onDoubleClick: ((HandlerScope, PointerInputChange) -> Unit)? = null,
  onTripleClick: ((HandlerScope, PointerInputChange) -> Unit)? = null,
  button: MouseButton? = MouseButton.Left,
  propagate: Propagate = Propagate.STOP,
  triggerOn: ElementState = ElementState.Released,
): Modifier = noriaComposed { elnoviaContext ->
  with(elnoviaContext) {
    // Holders let the long-lived pointer input block read the newest handlers and settings without
    // being restarted.
    val currentOnClick = rememberUpdatedState(onClick)
    val currentOnDoubleClick = rememberUpdatedState(onDoubleClick)
    val currentOnTripleClick = rememberUpdatedState(onTripleClick)
    val currentMatcher = rememberUpdatedState(button.toPointerMatcher())
    val currentPropagate = rememberUpdatedState(propagate)
    val currentTriggerOn = rememberUpdatedState(triggerOn)
    val focusNode = elnoviaContext.focusNode
    // Keyed on Unit, so the pointer handler is never restarted by new arguments; changes arrive
    // only through the state holders above.
    Modifier.pointerInput(
      Unit,
      ClickableModifierClickableClosure1x1x1(
        currentMatcher,
        currentTriggerOn,
        focusNode,
        currentOnTripleClick,
        currentOnDoubleClick,
        currentOnClick,
        currentPropagate,
      ),
    )
  }
}

/** A click handed to the one-argument form of [clickable]: the pointer change, and where it was on the screen, in pixels. */
class PointerClick(val change: PointerInputChange, val positionOnScreen: Offset)

/**
 * [clickable] whose handler gets the click as one [PointerClick] (or ignores it): its screen position is the one of
 * the last mouse event over the element, as the window system gave it.
 */
fun Modifier.clickable(
  onClick: (PointerClick) -> Unit,
  button: MouseButton? = MouseButton.Left,
): Modifier = composed {
  /**
   * A one-element array is a mutable box shared by the event loop and the click lambda; writing to
   * it causes no recomposition. Before any AWT mouse event arrives, the click falls back to
   * change.position, which is relative to the element and not to the screen.
   */
  val lastPositionOnScreen = remember { arrayOfNulls<Offset>(1) }
  Modifier
    .pointerInput(Unit) {
      awaitPointerEventScope {
        while (true) {
          // The Initial pass runs before the inner clickable sees the event, so the stored
          // position is current when a click fires.
          val event = awaitPointerEvent(PointerEventPass.Initial)
          (event.nativeEvent as? java.awt.event.MouseEvent)?.let {
            lastPositionOnScreen[0] = Offset(it.xOnScreen.toFloat(), it.yOnScreen.toFloat())
          }
        }
      }
    }
    .clickable(onClick = { _, change -> onClick(PointerClick(change, lastPositionOnScreen[0] ?: change.position)) }, button = button)
}

private val multiClickTolerance = 3.dp

internal fun PointerInputChange.isInsideMultiClickTolerance(
  reference: PointerInputChange,
  density: Density,
): Boolean {
  // Squared distances are compared, so no square root is taken. For example, at density 2 the
  // tolerance is 6 px, and a move of (3, 4) gives 25 ≤ 36, which is inside.
  val multiClickToleranceInPixels = with(density) { multiClickTolerance.toPx() }
  val difference = position - reference.position
  return difference.x.pow(2) + difference.y.pow(2) <= multiClickToleranceInPixels.pow(2)
}

/**
 * A null button matches every pointer event, and Left maps to the primary pointer.
 */
private fun MouseButton?.toPointerMatcher(): PointerMatcher {
  return when (this) {
    // no button given: accept every pointer event
    null -> object : PointerMatcher {
      override fun matches(event: PointerEvent): Boolean = true
    }
    MouseButton.Left -> PointerMatcher.Primary
    else -> PointerMatcher.mouse(this.toPointerButton())
  }
}

/**
 * Loops until every change is up and passes filter, then returns that event. Returns null as soon
 * as any change leaves the element's bounds.
 */
internal suspend fun AwaitPointerEventScope.awaitReleaseOrCancelled(
  consumeUntilRelease: Boolean = false,
  filter: (PointerEvent) -> Boolean,
): PointerEvent? {
  var event: PointerEvent? = null
  while (event == null) {
    val pointerEvent = awaitPointerEvent()
    // Size.Zero adds no extra touch slop around the bounds.
    val cancelled = pointerEvent.changes.fastAny { it.isOutOfBounds(size, Size.Zero) }
    if (cancelled) return null
    event = if (pointerEvent.isAllPressedUp(true) && filter(pointerEvent)) pointerEvent else null

    // Consumes after the release check, so the release is still judged while unconsumed.
    if (consumeUntilRelease) {
      currentEvent.changes.fastForEach {
        it.consume()
      }
    }
  }
  return event
}

private fun PointerEvent.isAllPressedUp(
  requireUnconsumed: Boolean = true,
): Boolean {
  // A Release made only of mouse changes counts as up without checking changedToUp.
  if (this.type == PointerEventType.Release) {
    if (changes.fastAll { it.type == PointerType.Mouse && (!requireUnconsumed || !it.isConsumed) }) return true
  }
  // Otherwise every change must have gone from pressed to up; requireUnconsumed decides whether
  // consumed changes are rejected.
  return changes.fastAll {
    if (requireUnconsumed) {
      it.changedToUp()
    } else {
      it.changedToUpIgnoreConsumed()
    }
  }
}
