package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.ui.core.ScrollDirection
import elnovia.ui.core.ScrollHandlingPolicy
import elnovia.ui.core.ScrollState
import elnovia.ui.core.hoverScrollBarThickness

/** [scroll] whose horizontal and vertical scroll bars both show as [scrollBarVisibility] says. */
@Composable
@JvmName("scrollWithScrollBarVisibility")
fun ElnoviaContext.scroll(
    direction: ScrollDirection = ScrollDirection.BOTH,
    scrollHandlingPolicy: ScrollHandlingPolicy = ScrollHandlingPolicy.DEFAULT,
    propagate: Propagate = Propagate.CONTINUE,
    scrollBarVisibility: ScrollBarVisibility,
    scrollbarThickness: Dp = hoverScrollBarThickness(),
    modifier: Modifier = Modifier,
    state: StateCell<ScrollState>? = null,
    content: @Composable ElnoviaContext.() -> Unit
) {
    if (state != null) {
        scroll(direction, scrollHandlingPolicy, propagate, scrollBarVisibility, scrollBarVisibility,
               scrollbarThickness = scrollbarThickness, modifier = modifier, state = state, content = content)
    } else {
        scroll(direction, scrollHandlingPolicy, propagate, scrollBarVisibility, scrollBarVisibility,
               scrollbarThickness = scrollbarThickness, modifier = modifier, content = content)
    }
}
