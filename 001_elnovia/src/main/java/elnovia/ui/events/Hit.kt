/*
 * Turns raw Compose pointer events into drag start, drag and drag end callbacks, driven by a
 * remembered DraggableState that moves from Idle to WithinClickTolerance to Dragging. A
 * primary-button press records where it happened. A move that leaves a circle of radius startDelta
 * around that point starts the drag. Later moves report the current screen position. A release, a
 * move without the primary button, or a non-modifier key press ends the drag and resets the state
 * to Idle.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package elnovia.ui.events

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.positionOnScreen
import androidx.compose.ui.noriaComposed
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.events.DragPosition
import kotlin.math.pow
import elnovia.remember
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.Initiator
import elnovia.ui.core.toDpOffset
import elnovia.windowManagement.api.ElementState
import elnovia.windowManagement.api.EventHandlerResult.Unhandled
import elnovia.windowManagement.api.letIfIs
import elnovia.windowManagement.extensions.WindowEvent
import elnovia.windowManagement.extensions.isModifierKey
import elnovia.windowManagement.extensions.key
import elnovia.windowManagement.extensions.windowKeyboardInputState

/**
 * startDelta sets the tolerance radius. With 2.dp and a press at (10,10), a move to (11,11) gives
 * 1+1=2 ≤ 4 and stays a potential click, while (12,11) gives 4+1=5 > 4 and starts the drag.
 * propagate matters only when a drag is released.
 */
fun Modifier.dragPointerInput(
    focusNode: FocusNode,
    propagate: Propagate = Propagate.STOP,
    onDragStart: HandlerScope.(DragPosition) -> Unit = {},
    onDragEnd: HandlerScope.() -> Unit = {},
    onDrag: HandlerScope.(DragPosition) -> Unit = {},
    startDelta: Dp = 2.dp,
): Modifier = noriaComposed { elnoviaContext ->
    with(elnoviaContext) {
        // Kept across recompositions, so the callbacks below read and write one shared state.
        var dragState: DraggableState by remember { mutableStateOf<DraggableState>(DraggableState.Idle) }

        // The keyboard subscription is set up only when dragState is Dragging at composition.
        if (dragState is DraggableState.Dragging) {
            // Any non-modifier key press cancels an ongoing drag
            windowSubscription {
                // The handler returns Unhandled whatever the event, so key presses still reach
                // other handlers.
                it.letIfIs(WindowEvent.KeyboardInput) { keyboardEvents ->
                    when {
                        // Modifier keys such as Shift can be pressed mid-drag without cancelling
                        // it.
                        keyboardEvents.windowKeyboardInputState == ElementState.Pressed &&
                                !keyboardEvents.key.isModifierKey -> {
                            dragState = DraggableState.Idle
                            HandlerScope(focusNode, Initiator.KeyboardEvent).onDragEnd()
                        }
                    }
                }.let { Unhandled }
            }
        }

        Modifier.onPointerEvent(PointerEventType.Press) { pointerEvent ->
            if (pointerEvent.button == PointerButton.Primary) {
                // Only the first change that went down in this event counts. If there is none, the
                // state is left as it was.
                val targetPress = pointerEvent.changes.firstOrNull { it.changedToDown() }

                if (targetPress != null) {
                    // A new press overwrites any earlier state, including an unfinished Dragging.
                    dragState = DraggableState.WithinClickTolerance(
                        position = DragPosition(
                            dragStart = targetPress.position.toDpOffset(),
                            screenPosition = targetPress.positionOnScreen.toDpOffset(),
                        )
                    )
                }
            }
        }.onPointerEvent(PointerEventType.Release) { releaseEvent ->
            when (dragState) {
                is DraggableState.Dragging -> {
                    HandlerScope(focusNode, Initiator.PointerEvent).onDragEnd()
                    // Only releases that end a real drag are consumed. A release within tolerance
                    // passes through unconsumed, so click handling still sees it.
                    if (propagate == Propagate.STOP) {
                        releaseEvent.changes.forEach { change -> change.consume() }
                    }
                }

                else -> Unit
            }
            // Every release returns to Idle, whatever the state was before.
            dragState = DraggableState.Idle
        }.onPointerEvent(PointerEventType.Move) { pointerEvent ->
            when (val value = dragState) {
                is DraggableState.WithinClickTolerance -> {
                    // Only the first pointer change is measured, in local coordinates, like the
                    // press position.
                    val offset =
                        DpOffset(value.position.dragStart.x, value.position.dragStart.y).isInsideCircle(
                            DpOffset(pointerEvent.changes[0].position.toDpOffset().x, pointerEvent.changes[0].position.toDpOffset().y),
                            startDelta
                        )
                    // Dragging starts once the pointer leaves the click tolerance circle
                    if (!offset) {
                        // The stored position stays the press point, not the point where the
                        // threshold was crossed.
                        dragState = DraggableState.Dragging(value.position)
                        HandlerScope(focusNode, Initiator.PointerEvent).onDragStart(value.position)
                    }
                }

                is DraggableState.Dragging -> {
                    // Ends the drag if the button was released without a Release event reaching
                    // this modifier.
                    if (!pointerEvent.buttons.isPrimaryPressed) {
                        dragState = DraggableState.Idle
                        HandlerScope(focusNode, Initiator.PointerEvent).onDragEnd()
                    } else {
                        // copy keeps dragStart and screenPosition from the press and updates only
                        // currentScreenPosition, so every onDrag call sees the original start.
                        HandlerScope(focusNode, Initiator.PointerEvent).onDrag(
                            value.position.copy(
                                currentScreenPosition = pointerEvent.changes[0].positionOnScreen.toDpOffset()
                            )
                        )
                    }
                }

                else -> Unit
            }
        }
    }
}

/**
 * Compares squared distances, so no square root is needed. A point exactly on the radius counts as
 * inside.
 */
private fun DpOffset.isInsideCircle(
    center: DpOffset,
    radius: Dp,
): Boolean {
    val difference = this - center
    return difference.x.value.pow(2) + difference.y.value.pow(2) <= radius.value.pow(2)
}
