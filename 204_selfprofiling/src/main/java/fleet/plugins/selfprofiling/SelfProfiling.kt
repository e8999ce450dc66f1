/*
 * Plugin-wide shared values: a logger tagged with SelfProfilingPlugin and created on first use,
 * and the "profiling" notification category.
 */
package fleet.plugins.selfprofiling

import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

val logger: KLogger by lazy {
  KLoggers.logger(SelfProfilingPlugin::class)
}

/**
 * This category is registered when the plugin loads.
 */
val ProfilingCategory = NotificationCategory(
  id = NotificationCategoryId("profiling"),
  label = "Profiling"
)
