package fleet.frontend.ui.layout.window

import fleet.compose.theme.components.LargeToolbarSeparator
import elnovia.ElnoviaContext

internal object MainToolbarSeparatorClosure : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // Draws only the large toolbar separator.
    context.LargeToolbarSeparator()
  }
}
