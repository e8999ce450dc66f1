package elnovia.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext

/** [content] laid out with this modifier, as [withModifier] lays it out ([content] is written after the modifier). */
@Composable
fun Modifier.withModifier(content: @Composable ElnoviaContext.() -> Unit) = withModifier(this, content)
