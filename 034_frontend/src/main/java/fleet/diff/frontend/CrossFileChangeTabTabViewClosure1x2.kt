package fleet.diff.frontend

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

internal object CrossFileChangeTabTabViewClosure1x2 : (ElnoviaContext, PatchEntryDelta, Color) -> Unit {
  override fun invoke(context: ElnoviaContext, delta: PatchEntryDelta, fillColor: Color) {
    // Adapts the plaque renderer to a function shape, passing the fill color through unchanged.
    context.plaque(delta, fillColor)
  }
}
