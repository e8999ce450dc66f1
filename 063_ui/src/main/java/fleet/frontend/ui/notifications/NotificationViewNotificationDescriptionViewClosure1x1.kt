/*
 * Maps a scroll state to a copy whose first field is set to a zero DpOffset, with all other fields
 * kept.
 */
package fleet.frontend.ui.notifications

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ui.core.ScrollState

internal object NotificationViewNotificationDescriptionViewClosure1x1 : (ScrollState) -> ScrollState {
  
  override fun invoke(it: ScrollState): ScrollState {
    return it.copy(
        DpOffset(0.dp, 0.dp)
    )
  }
  
}
