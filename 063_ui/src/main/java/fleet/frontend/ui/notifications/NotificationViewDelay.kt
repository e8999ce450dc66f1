package fleet.frontend.ui.notifications

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long a notification stays in view in the list before it counts as read. */
val NOTIFICATION_VIEW_DELAY: Duration = 1.seconds
