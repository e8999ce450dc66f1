/*
 * Supplies a ProposedSize built from startWidth read as dp, so 320f becomes 320.dp on every call.
 */
package fleet.frontend.debug

import androidx.compose.ui.unit.dp
import fleet.compose.theme.layout.ProposedSize

internal class EvaluateExpressionViewEvaluateExpressionPopupProposedSizeClosure4x1(
  private val startWidth: Float
) : () -> ProposedSize {
  override fun invoke(): ProposedSize = ProposedSize(startWidth.dp)
}
