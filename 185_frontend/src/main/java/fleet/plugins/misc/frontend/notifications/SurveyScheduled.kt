package fleet.plugins.misc.frontend.notifications

import kotlinx.serialization.Serializable

/**
 * The stored schedule of the survey notification: [timestamp] is the instant, in epoch milliseconds, after which the
 * survey may be shown again.
 */
@Serializable
internal data class SurveyScheduled(val timestamp: Long)
