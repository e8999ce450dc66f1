/*
 * Composable body for a test window that builds a UI tree from `content`, lays it out at a fixed
 * size, and hands the root layout node and a focus node back to the caller through the two atomic
 * references. It first provides common composition locals: an owner for the window and scale, and
 * a URI handler that forwards to the window manager. A chain of cells follows, each reading the
 * one before: the root UI, then the layout result, then the realized node placed at the origin.
 */
package elnovia.ui.testing

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ProvideCommonCompositionLocals
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize

import java.util.concurrent.atomic.AtomicReference

import elnovia.ElnoviaContext
import elnovia.cell
import elnovia.memo
import elnovia.ui.core.DebugLocation
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LayoutNode
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.rememberFocusRoot
import elnovia.ui.core.uiRoot
import elnovia.ui.platform.rememberElnoviaOwner
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.openUrl

class TestWindowTestWindowTestElnoviaClosure1x2(
    private val window: Window,
    private val scale: Float,
    private val windowManager: WindowManager,
    private val content: (ElnoviaContext) -> Unit,
    private val size: IntSize,
    private val layoutNode: AtomicReference<LayoutNode?>,
    private val focusNode: AtomicReference<FocusNode?>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(ctx: ElnoviaContext) {
        val owner = ctx.rememberElnoviaOwner(window, scale)
        // The handler is remembered with `windowManager` as its key, so a new handler is built
        // only when the manager changes.
        val uriHandler = ctx.remember(windowManager) {
            object : UriHandler {
                override fun openUri(uri: String) {
                    windowManager.openUrl(uri)
                }
            }
        }
        ctx.ProvideCommonCompositionLocals(owner, uriHandler) {
            val uiRootCell = cell {
                uiRoot(rememberFocusRoot("testWindow", DebugLocation(content)), "testWindow", content)
            }
            val layoutThunkCell = cell {
                // This requires `uiRoot` to have produced a layout builder; a null builder throws
                // here.
                val layoutBuilder = read(uiRootCell).layoutBuilder!!
                // Fixed constraints force an exact size; for example, 800x600 gives a minimum and
                // maximum width of 800 and a minimum and maximum height of 600.
                performLayout(layoutBuilder, Constraints.fixed(size.width, size.height))
            }
            val nodeWithOverlays = cell {
                realizeThunk(
                    read(layoutThunkCell),
                    IntRect(IntOffset.Zero, IntSize(size.width, size.height))
                ).apply {
                    // Placing the root at the origin puts its coordinates in the same frame as the
                    // window.
                    node.place(IntOffset.Zero)
                }
            }
            // Expose the laid-out root node and the first focus receiver to the caller
            val node = memo {
                read(nodeWithOverlays).node.also {
                    // The node is also recorded on the owner as its latest root.
                    owner.latestRootLayoutNode = it
                }
            }
            layoutNode.set(node)
            val focus = memo {
                // `first()` throws if the focus root has no event receivers, and the cast throws
                // if the first receiver is not a `FocusNode`.
                read(uiRootCell).focusRoot.eventReceivers.first() as FocusNode
            }
            focusNode.set(focus)
        }
    }
}
