package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.jetbrains.rhizomedb.exists
import fleet.frontend.LocalPluginScope
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationState
import kotlinx.coroutines.delay
import kotlin.time.Duration

/**
 * Moves [notification] on to [state] once it has stayed shown for [after]; leaving the composition
 * earlier cancels it. A notification only moves forward (new, unread, read), never back.
 */
@Composable
fun ExpireNotification(notification: NotificationEntity, state: NotificationState, after: Duration) {
  val pluginScope = LocalPluginScope.current
  LaunchedEffect(notification, state) {
    delay(after)
    pluginScope.changeAsync {
      if (notification.exists() && notification.state.ordinal < state.ordinal) {
        notification.state = state
      }
    }
  }
}
