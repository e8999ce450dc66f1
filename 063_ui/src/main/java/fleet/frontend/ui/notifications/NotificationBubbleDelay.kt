package fleet.frontend.ui.notifications

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long a new notification floats as a bubble before it goes into the list unread. */
val NOTIFICATION_BUBBLE_DELAY: Duration = 10.seconds
