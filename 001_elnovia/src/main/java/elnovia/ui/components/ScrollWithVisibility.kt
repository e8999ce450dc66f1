package elnovia.ui.components

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.ScrollDirection

/** [scroll] in [direction] whose scroll bars show as [visibility] says; arguments go by name. */
@Composable
@JvmName("scrollWithVisibility")
fun ElnoviaContext.scroll(
  vararg noClash: Unit,
  direction: ScrollDirection = ScrollDirection.BOTH,
  visibility: ScrollBarVisibility,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  scroll(direction = direction, scrollBarVisibility = visibility, content = content)
}
