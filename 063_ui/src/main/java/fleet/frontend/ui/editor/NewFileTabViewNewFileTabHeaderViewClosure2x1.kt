/*
 * Composable header icon slot that draws the themed icon when a key is given and draws nothing
 * when it is null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

class NewFileTabViewNewFileTabHeaderViewClosure2x1(private val icon: ThemeKey<String>?) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    icon?.let {
      context.Icon(icon)
    }

  }

}
