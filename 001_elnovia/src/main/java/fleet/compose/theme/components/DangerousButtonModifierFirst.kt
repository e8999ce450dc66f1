package fleet.compose.theme.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.events.HandlerScope

/** [DangerousButton] with the modifier given first. */
@Composable
@JvmName("DangerousButtonModifierFirst")
fun ElnoviaContext.DangerousButton(modifier: Modifier, text: String?, onClick: HandlerScope.() -> Unit) {
  Button(text, modifier, dangerousButtonStyle(), true, null, onClick = onClick)
}
