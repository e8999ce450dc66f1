/*
 * A composable adapter that draws a delta's plaque in the given context, filled with the supplied
 * color.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.graphics.Color
import elnovia.ElnoviaContext

internal object CrossFileChangeTabTabViewClosure1x2 : @Composable (ElnoviaContext, PatchEntryDelta, Color) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, delta: PatchEntryDelta, fillColor: Color) {
    context.plaque(delta, fillColor)
  }
}
