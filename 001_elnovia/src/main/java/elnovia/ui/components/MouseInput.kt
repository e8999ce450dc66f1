package elnovia.ui.components

import elnovia.windowManagement.api.MouseButton
import elnovia.ui.input.pointer.toPointerButton
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.pointerInput
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.ui.events.HandlerScope

/**
 * Calls [onPress] when [mouseButton] goes down over this element and [onRelease] when it goes up
 * after such a press; with [Propagate.STOP] both are consumed, so views under it do not see them.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.mouseInput(
  onRelease: (PointerInputChange) -> Unit = {},
  onPress: (PointerInputChange) -> Unit = {},
  mouseButton: PointerButton = PointerButton.Primary,
  propagate: Propagate = Propagate.CONTINUE,
): Modifier = pointerInput(onRelease, onPress, mouseButton, propagate) {
  awaitPointerEventScope {
    var pressed = false
    while (true) {
      val event = awaitPointerEvent()
      val change = event.changes.firstOrNull() ?: continue
      val button = event.button ?: if (event.buttons.isPrimaryPressed) PointerButton.Primary else null
      when (event.type) {
        // A press that a view above this one stopped (consumed) does not reach it.
        PointerEventType.Press -> if (button == mouseButton && !change.isConsumed) {
          pressed = true
          onPress(change)
          if (propagate == Propagate.STOP) change.consume()
        }
        PointerEventType.Release -> if (pressed && (button == null || button == mouseButton)) {
          pressed = false
          onRelease(change)
          if (propagate == Propagate.STOP) change.consume()
        }
        else -> {}
      }
    }
  }
}

/**
 * Calls the press handler, in a [HandlerScope] of this element's action context, when [mouseButton] goes down over this
 * element; with [Propagate.STOP] the press is consumed. Arguments go by name ([noClash] is never passed): the handler
 * is [handler] or, under its other name, [onMousePressed]; the propagation is [propagate] or [propagationMode]
 * ([Propagate.CONTINUE] when neither is given).
 */
fun Modifier.mouseInput(
  vararg noClash: Unit,
  handler: (HandlerScope.(PointerInputChange) -> Unit)? = null,
  onMousePressed: (HandlerScope.(PointerInputChange) -> Unit)? = null,
  propagate: Propagate? = null,
  propagationMode: Propagate? = null,
  mouseButton: MouseButton = MouseButton.Left,
): Modifier = composed {
  val collector = remember { ActionContextCollector() }
  val onPressed = rememberUpdatedState(handler ?: onMousePressed)
  val onPress: (PointerInputChange) -> Unit = remember(collector) {
    { change -> onPressed.value?.invoke(HandlerScope(collector.collectActionContext()), change) }
  }
  actionContextCollector(collector).mouseInput(
    onPress = onPress,
    mouseButton = mouseButton.toPointerButton(),
    propagate = propagate ?: propagationMode ?: Propagate.CONTINUE,
  )
}

/**
 * Calls [onClick] when [button] is pressed and released inside this element; with [Propagate.STOP] the release is then
 * consumed. A release that a view inside it already took (consumed), as a checkbox or button in a row does, is no click of
 * the element's own. Views see a release from the innermost out, and in a chain of modifiers this one sees it before the
 * ones ahead of it (a mouse blocker given with the element's modifier), as a button's click should.
 */
internal fun Modifier.clickInput(
  button: PointerButton,
  propagate: Propagate,
  onClick: (PointerInputChange) -> Unit,
): Modifier = pointerInput(button, propagate, onClick) {
  val clicks = this
  awaitPointerEventScope {
    var pressed = false
    while (true) {
      val event = awaitPointerEvent()
      val change = event.changes.firstOrNull() ?: continue
      @OptIn(ExperimentalComposeUiApi::class)
      val eventButton = event.button
      when (event.type) {
        PointerEventType.Press -> pressed = eventButton == button
        PointerEventType.Release -> if (pressed) {
          pressed = false
          val p = change.position
          if (!change.isConsumed && p.x >= 0f && p.y >= 0f && p.x < clicks.size.width && p.y < clicks.size.height) {
            onClick(change)
            if (propagate == Propagate.STOP) change.consume()
          }
        }
        else -> {}
      }
    }
  }
}

/** [content] in a box that calls [onClick] when [button] is pressed and released inside it ([clickInput]). */
@Composable
private fun ElnoviaContext.withClick(
  button: PointerButton,
  onClick: HandlerScope.(PointerInputChange) -> Unit,
  propagate: Propagate,
  enabled: Boolean,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  val collector = remember { ActionContextCollector() }
  var modifier = Modifier.actionContextCollector(collector)
  if (enabled) {
    val click: (PointerInputChange) -> Unit = remember(onClick) { { change -> HandlerScope(collector.collectActionContext()).onClick(change) } }
    modifier = modifier.clickInput(button, propagate, click)
  }
  Box(modifier) { this@withClick.content() }
}

/** [content] that calls [onClick] on a primary click. */
@Composable
fun ElnoviaContext.clickable(
  onClick: HandlerScope.(PointerInputChange) -> Unit,
  propagate: Propagate = Propagate.STOP,
  enabled: Boolean = true,
  content: @Composable ElnoviaContext.() -> Unit,
) = withClick(PointerButton.Primary, onClick, propagate, enabled, content)

/**
 * [content] that calls [onMouseUpConsumed] when [button] is pressed and released inside it (the release is consumed
 * unless [propagate] lets it through). Arguments go by name ([noClash] is never passed).
 */
@Composable
fun ElnoviaContext.clickable(
  vararg noClash: Unit,
  onMouseUpConsumed: HandlerScope.(PointerInputChange) -> Unit,
  propagate: Propagate = Propagate.STOP,
  button: MouseButton = MouseButton.Left,
  enabled: Boolean = true,
  content: @Composable ElnoviaContext.() -> Unit,
) = withClick(button.toPointerButton(), onMouseUpConsumed, propagate, enabled, content)

/** [content] that calls [onRightMouseClick] on a right click. */
@Composable
fun ElnoviaContext.withRightMouseInput(
  onRightMouseClick: HandlerScope.(PointerInputChange) -> Unit,
  propagate: Propagate = Propagate.STOP,
  content: @Composable ElnoviaContext.() -> Unit,
) = withClick(PointerButton.Secondary, onRightMouseClick, propagate, true, content)

/** [content] that calls [onPointerEvent] on a primary click and lets it through to the views under it. */
@Composable
fun ElnoviaContext.withMouseInput(
  onPointerEvent: HandlerScope.(PointerInputChange) -> Unit,
  propagate: Propagate = Propagate.STOP,
  content: @Composable ElnoviaContext.() -> Unit,
) = withClick(PointerButton.Primary, onPointerEvent, propagate, true, content)
