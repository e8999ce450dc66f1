/*
 * Builds a composable elnovia closure for a draggable resize area that shows the given pointer
 * icon on hover and forwards the drag callbacks. Drag start and end pass straight through. Each
 * drag position is remapped from area-local to root coordinates, using the layout reference's node
 * when it has one and otherwise the coordinates Compose last reported. The screen-relative
 * position is passed on unchanged.
 */
package fleet.compose.theme.layout

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import fleet.compose.theme.events.DragPosition
import fleet.compose.theme.getDensity
import fleet.compose.theme.components.draggable
import fleet.compose.theme.components.toDpOffset
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.mouseBlocker
import elnovia.ui.core.layoutRef
import elnovia.ui.core.toOffset
import elnovia.ui.withModifier

internal fun ResizableDraggableAreaClosure1x1(
    pointerIcon: PointerIcon,
    onDragStart: ClosureContext.() -> Unit,
    onDragEnd: ClosureContext.() -> Unit,
    onDrag: (DragPosition) -> Unit,
): @Composable ElnoviaContext.() -> Unit {
    return {
        layoutRef { draggableAreaLayoutReference ->
            // Where Compose lays the area out (no elnovia layout root) the reference stays empty: its place comes from
            // Compose's coordinates of the area.
            val placed = remember { arrayOfNulls<LayoutCoordinates>(1) }
            mouseBlocker {
                withModifier(
                    Modifier.pointerHoverIcon(pointerIcon).onGloballyPositioned { placed[0] = it },
                ) {
                    // The density is read during composition and captured by the drag callback,
                    // which uses it to convert between Dp and pixels.
                    val density = getDensity()

                    draggable(
                        onDragStart = { onDragStart() },
                        onDragEnd = { onDragEnd() },
                        onDrag = { pos ->
                            run {
                                // The node's coordinates take priority, and the Compose-reported
                                // ones are used only when the reference has no node.
                                val c = draggableAreaLayoutReference.node?.coordinates ?: placed[0]
                                // If neither is known yet, for example before the first layout
                                // pass, the drag event is dropped, while onDragStart and onDragEnd
                                // still fire.
                                if (c != null) {
                                    // Report the drag position relative to the root instead of the draggable area.
                                    onDrag(
                                        DragPosition(
                                            sourceRelative =
                                            with(density) {
                                                // localToRoot works in pixels. If the area's
                                                // top-left sits at (100, 40) px in the root, a point
                                                // at (5, 5) px maps to (105, 45) px, which is then
                                                // converted back to Dp.
                                                c.localToRoot(pos.sourceRelative.toOffset()).toDpOffset()
                                            },
                                            screenRelative = pos.screenRelative
                                        )
                                    )
                                }
                            }
                        },
                    )
                }
            }
        }
    }
}
