/*
 * Composable content that shows an indeterminate progress indicator sized 2 dp on the given
 * context; the object holds no state.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ElnoviaContext

internal object DeltasViewMakePatchEntryDeltaRendererClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    ctx.IndeterminateProgress(2.dp)
  }

}
