package fleet.diff.frontend

import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import elnovia.ElnoviaContext

internal object DeltasViewMakePatchEntryDeltaRendererClosure1x2 : (ElnoviaContext) -> Unit {
  /**
   * A thin 2dp indeterminate progress bar.
   */
  override fun invoke(ctx: ElnoviaContext) {
    ctx.IndeterminateProgress(2.dp)
  }

}
