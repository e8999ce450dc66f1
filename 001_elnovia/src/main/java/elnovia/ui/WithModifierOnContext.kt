package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [withModifier] on [context], given as the first argument. */
@Composable
@JvmName("withModifierOnContext")
fun withModifier(context: ElnoviaContext, modifier: Modifier, content: @Composable ElnoviaContext.() -> Unit) {
  context.withModifier(modifier) { it.content() }
}
