/*
 * Inline content that composes a fixed 1.5 dp wide empty spacer for any placeholder id, giving a
 * uniform narrow gap wherever it is mapped.
 */
package fleet.frontend.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext

internal object PathTooltipWithPathTooltipInlineContentClosure5x1x1 : @Composable (ElnoviaContext, String) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext, inlineContentId: String) {
    context.Spacer(modifier = Modifier.width(1.5.dp))
  }
}
