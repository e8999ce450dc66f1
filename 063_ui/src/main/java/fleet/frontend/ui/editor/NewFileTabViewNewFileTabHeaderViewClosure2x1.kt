package fleet.frontend.ui.editor

import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

class NewFileTabViewNewFileTabHeaderViewClosure2x1(private val icon: ThemeKey<String>?) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // A null icon leaves the slot empty instead of drawing a placeholder.
    icon?.let {
      context.Icon(icon)
    }

  }

}
