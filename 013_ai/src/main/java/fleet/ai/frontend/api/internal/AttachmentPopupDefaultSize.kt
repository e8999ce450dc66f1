/*
 * Gives the popup its starting size: a width of 460 dp, with ProposedSize defaults for everything
 * else.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.ui.unit.dp
import fleet.compose.theme.layout.ProposedSize

internal object AttachmentPopupDefaultSize : () -> ProposedSize {
  override fun invoke(): ProposedSize {
    return ProposedSize(width = 460.dp)
  }
}
