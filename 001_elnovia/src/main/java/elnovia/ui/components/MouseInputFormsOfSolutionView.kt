package elnovia.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.input.pointer.PointerInputChange
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * [withRightMouseInput] by the names the solution view calls it with: the right click goes to [handler] (or
 * [onClick]), and the content is [body] (or [content]). Arguments go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.withRightMouseInput(
  vararg noClash: Unit,
  handler: (HandlerScope.(PointerInputChange) -> Unit)? = null,
  onClick: (HandlerScope.(PointerInputChange) -> Unit)? = null,
  propagate: Propagate = Propagate.STOP,
  body: (@Composable ElnoviaContext.() -> Unit)? = null,
  content: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  val onRightClick: HandlerScope.(PointerInputChange) -> Unit = handler ?: onClick ?: {}
  withRightMouseInput(onRightClick, propagate) {
    body?.invoke(this)
    content?.invoke(this)
  }
}
