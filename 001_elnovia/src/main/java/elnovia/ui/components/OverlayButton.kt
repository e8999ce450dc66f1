/*
 * Lays out a content block at its normal size and shows a button as an overlay centred over the
 * content's top or bottom edge. Both lambdas are first collected into layout builders. The layout
 * step then measures the content under the incoming constraints and the button with its minimums
 * dropped. The resulting thunk takes its size from the content alone. On realization, it registers
 * an Overlay on overlayHostKey whose receiver computes the button position from the anchor bounds.
 * The node's overlay list is the content's child overlays followed by this one.
 */
package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import fleet.compose.theme.util.middle
import elnovia.Cell
import elnovia.ID
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.impl.Runtime
import elnovia.ui.core.LayoutBuilder
import elnovia.ui.core.LayoutThunk
import elnovia.ui.core.MainOverlayHost
import elnovia.ui.core.NodeWithOverlays
import elnovia.ui.core.Overlay
import elnovia.ui.core.OverlayData
import elnovia.ui.core.OverlayHostKey
import elnovia.ui.core.Placement
import elnovia.ui.core.childrenOverlays
import elnovia.ui.core.collectLayoutBuilder
import elnovia.ui.core.emitLayout
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk

@Composable
public fun ElnoviaContext.overlayButton(
    position: OverlayButtonPosition = OverlayButtonPosition.Top,
    overlayHostKey: OverlayHostKey = MainOverlayHost,
    buttonBuilder: (@Composable ElnoviaContext.() -> Unit)? = null,
    content: (@Composable ElnoviaContext.() -> Unit)? = null,
    onRender: (@Composable ElnoviaContext.() -> Unit)? = null,
    contents: (@Composable ElnoviaContext.() -> Unit)? = null,
): Unit {
    // Some callers name the button builder `onRender` and the content `contents`.
    val buttonBuilder: @Composable ElnoviaContext.() -> Unit = buttonBuilder ?: onRender ?: {}
    // As with the button, content takes precedence over contents when both are given. If neither
    // is given, an empty lambda is laid out in its place.
    val content: @Composable ElnoviaContext.() -> Unit = content ?: contents ?: {}
    // Both builders are collected up front so that the layout lambda below can measure them later,
    // under whatever constraints it receives.
    val contentLayoutBuilder = collectLayoutBuilder(content)
    val buttonLayoutBuilder = collectLayoutBuilder(
        Runtime.closure(
            arrayOf(buttonBuilder),
        ) {
            val blocker: ElnoviaContext = this
            Runtime.enterScope(blocker, 1395)
            blocker.mouseBlocker(
                content = Runtime.closure(
                    arrayOf(buttonBuilder),
                ) { buttonBuilder(this) },
            )
            Runtime.exitScope(blocker)
        },
    )
    Runtime.enterScope(this, 1396)
    // This id identifies the combined layout node and is passed to both the LayoutBuilder and the
    // LayoutThunk.
    val id = ID()
    Runtime.exitScope(this)
    Runtime.enterScope(this, 1399)
    val builder = LayoutBuilder(
        id,
        layout = Runtime.closure(
            arrayOf(
                contentLayoutBuilder,
                buttonLayoutBuilder,
                id,
                overlayHostKey,
                position,
            ),
        ) { constraints: Constraints ->
                val contentThunk = performLayout(contentLayoutBuilder, constraints)
                // The button is measured with minimum width and height set to zero, so a tight
                // incoming constraint cannot stretch it to the content's size. For example, a
                // fixed 200x100 constraint becomes 0..200 by 0..100, and the maximums still cap
                // the button.
                val buttonThunk = performLayout(
                    buttonLayoutBuilder,
                    constraints.copy(
                        minWidth = 0,
                        minHeight = 0,
                    ),
                )
                Runtime.enterScope(this, 1398)
                // The thunk reports only the content's width and height. The overlaid button
                // therefore never changes how much space this node takes in its parent.
                val thunk = LayoutThunk(
                    id,
                    contentThunk.width,
                    contentThunk.height,
                    constraints,
                    realize = Runtime.closure(
                        arrayOf(
                            contentThunk,
                            overlayHostKey,
                            buttonThunk,
                            position,
                        ),
                    ) { viewport: IntRect ->
                            val contentNodeWithOverlays = realizeThunk(contentThunk, viewport)
                            // The content's realized size, not the button's, is the reference for
                            // centring and for the Bottom offset.
                            val contentSize = contentNodeWithOverlays.node.size
                            Runtime.enterScope(this, 1397)
                            val overlayId = ID()
                            Runtime.exitScope(this)
                            val overlay1 = Overlay(
                                overlayId = overlayId,
                                overlayHostKey = overlayHostKey,
                                overlayDataReceiver = Runtime.closure(
                                    arrayOf(buttonThunk, contentSize, position),
                                    fun ElnoviaContext.(overlayData: OverlayData): List<Placement> {
                                        val buttonSize = buttonThunk.size
                                        val anchorOrigin = overlayData.anchorBounds.topLeft
                                        // Centre the button horizontally over the content and vertically on its top or bottom edge
                                        val btnLocation = IntOffset(
                                            anchorOrigin.x + middle(contentSize.width - buttonSize.width),
                                            anchorOrigin.y + (when {
                                                                // For Bottom, the vertical reference is the anchor's
                                                                // top plus the content height, which is the bottom
                                                                // edge. For Top, and any other value, it is the
                                                                // anchor's top edge. middle of the button height is
                                                                // then subtracted.
                                                                position == OverlayButtonPosition.Bottom ->
                                                                    contentSize.height
                                                                else -> 0
                                                            }) - middle(buttonSize.height),
                                        )
                                        // Exactly one placement is returned: the already-measured
                                        // buttonThunk at the computed offset.
                                        return listOf(
                                            Placement(buttonThunk, btnLocation),
                                        )
                                    },
                                ) as ElnoviaContext.(OverlayData) -> List<Placement>,
                            )
                            // The realized node is the content node unchanged, because the button
                            // exists only as an overlay. The overlay list is a Cell computed in
                            // ReadScope that reads the content's child overlays and appends
                            // overlay1 after them.
                            NodeWithOverlays(
                                contentNodeWithOverlays.node,
                                Cell(
                                    Runtime.closure(
                                        arrayOf(contentNodeWithOverlays, overlay1),
                                        fun ReadScope.(): List<Overlay> =
                                            (read(childrenOverlays(listOf(contentNodeWithOverlays))) + overlay1),
                                    ) as ReadScope.() -> List<Overlay>,
                                ),
                            )
                    },
                )
                Runtime.exitScope(this)
                thunk
        },
    )
    Runtime.exitScope(this)
    // The builder is emitted only after it is complete, so the parent receives content and button
    // as one layout node.
    emitLayout(builder)
}
