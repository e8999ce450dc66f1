/*
 * Runs a pointer input loop that turns Enter and Exit events into a hover flag and calls the hover
 * callback whenever that flag flips. Sharing with nodes behind is set before any event is awaited.
 * The loop ends once the surrounding coroutine is no longer active.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.shareWithNodesBehind
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive

internal class `EditorFoldingsHoverableClosure1x1x2` : suspend (PointerInputScope) -> Unit {
  private val `shareWithNodesBehind`: Boolean

  private val `isHoveredDelegate`: MutableState<Boolean>

  private val `currentOnHoverChangeDelegate`: State<(Boolean) -> Unit>

  constructor(
    shareWithNodesBehind: Boolean,
    isHoveredDelegate: MutableState<Boolean>,
    currentOnHoverChangeDelegate: State<(Boolean) -> Unit>,
  ) {
    this.`shareWithNodesBehind` = shareWithNodesBehind
    this.`isHoveredDelegate` = isHoveredDelegate
    this.`currentOnHoverChangeDelegate` = currentOnHoverChangeDelegate
  }

  override suspend fun invoke(`pointerInputScope`: PointerInputScope) {
    `pointerInputScope`.shareWithNodesBehind = `shareWithNodesBehind`
    coroutineScope<Unit> {
      // Captured outside, since the pointer event scope is a restricted suspension
      val `currentContext`: CoroutineContext = currentCoroutineContext()
      `pointerInputScope`.awaitPointerEventScope<Unit> {
        while (true) {
          // Activity is checked before each wait, so a cancelled scope ends the loop on the next
          // pass.
          if (!`currentContext`.isActive) {
            return@awaitPointerEventScope
          }
          val `event`: PointerEvent = awaitPointerEvent()
          when (`event`.type) {
            PointerEventType.Enter -> {
              // Only the first change is examined: an unconsumed Enter marks the node hovered,
              // while a consumed Enter on a hovered node clears the flag.
              if (!`isHoveredDelegate`.value && !`event`.changes.get(0).isConsumed) {
                `isHoveredDelegate`.value = true
                `currentOnHoverChangeDelegate`.value.invoke(true)
              } else if (`isHoveredDelegate`.value && `event`.changes.get(0).isConsumed) {
                `isHoveredDelegate`.value = false
                `currentOnHoverChangeDelegate`.value.invoke(false)
              }
            }
            // Any other event type falls through unhandled and leaves the flag as it is.
            PointerEventType.Exit -> {
              if (`isHoveredDelegate`.value) {
                `isHoveredDelegate`.value = false
                `currentOnHoverChangeDelegate`.value.invoke(false)
              }
            }
          }
        }
      }
    }
  }
}
