/*
 * Defines page-up and page-down actions that scroll vertically by one height of the scroll state's
 * scrollSize. Each callback reads the state without subscribing, rounds that height to whole
 * pixels, converts it to dp with the current density and passes it, signed, to scrollByDelta along
 * with the shared command cell.
 */
package elnovia.ui.components

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntSize
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.core.ScrollState
import elnovia.ui.core.scrollByDelta

data class ScrollActions(
    private val scrollState: StateCell<ScrollState>,
    private val density: State<Density>,
    val command: StateCell<CommonScrollCommand?>
) {
    enum class Ids(id: String) {
        ScrollUpOnePage("scroll/scroll-up-one-page"),
        ScrollDownOnePage("scroll/scroll-down-one-page")
        ;

        val id: ActionId = ActionId(id)
    }

    private val scrollUpOnePage: Action = buildAction(Ids.ScrollUpOnePage.id, "Scroll Page Up") {
        shortcut(CommonTrigger.PageUp)
        callback {
            val scroll = scrollState.readNonReactive()
            val dpSize = scroll.scrollSize?.let { size ->
                with(density.value) {
                    // Rounded to whole pixels first: a height of 600.6 px at density 2 becomes 601
                    // px, then 300.5 dp.
                    val intSize = size.toSize().roundToIntSize()
                    intSize.height.toDp()
                }
            }
            // With no scrollSize yet, the key press does nothing.
            if(dpSize != null) {
                // A negative y delta moves toward the top; x stays 0.
                scrollByDelta(scrollState, 0.dp, -dpSize, command)
            }
        }
    }

    private val scrollDownOnePage: Action = buildAction(Ids.ScrollDownOnePage.id, "Scroll Page Down") {
        shortcut(CommonTrigger.PageDown)
        callback {
            val scroll = scrollState.readNonReactive()
            val dpSize = scroll.scrollSize?.let { size ->
                with(density.value) {
                    val intSize = size.toSize().roundToIntSize()
                    intSize.height.toDp()
                }
            }
            if(dpSize != null) {
                // A positive delta of the same size scrolls down.
                scrollByDelta(scrollState, 0.dp, dpSize, command)
            }
        }
    }

    internal val all = listOf(
        scrollUpOnePage,
        scrollDownOnePage,
    )
}
