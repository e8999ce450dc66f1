package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext

/** How long [Delayed] waits before it shows its content. */
const val DefaultDelayMillis: Long = 300L

/**
 * Shows content only once it has stayed in the composition for delayMillis, so that quick states
 * (a spinner while loading) do not flicker; until then the placeholder (or action) is shown.
 */
@Composable
fun ElnoviaContext.Delayed(
  delayMillis: Long = DefaultDelayMillis,
  placeholder: (@Composable ElnoviaContext.() -> Unit)? = null,
  action: (@Composable ElnoviaContext.() -> Unit)? = null,
  onDelayed: (@Composable ElnoviaContext.() -> Unit)? = null,
  contentIn: Any? = null,
  content: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  var elapsed by remember { mutableStateOf(false) }
  LaunchedEffect(Unit) {
    delay(delayMillis)
    elapsed = true
  }
  val shown = if (elapsed) content ?: onDelayed else placeholder ?: action
  shown?.invoke(this)
}

/** [Delayed] for places without a context receiver. */
@Composable
fun Delayed(
  delayMillis: Long = DefaultDelayMillis,
  placeholder: (@Composable ElnoviaContext.() -> Unit)? = null,
  content: (@Composable ElnoviaContext.() -> Unit)? = null,
) {
  ElnoviaContext.Root.Delayed(delayMillis, placeholder, content = content)
}
