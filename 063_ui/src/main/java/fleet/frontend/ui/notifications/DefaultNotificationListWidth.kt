package fleet.frontend.ui.notifications

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The width of a notification, floating or in the notification centre. */
val defaultNotificationListWidth: Dp = 360.dp
