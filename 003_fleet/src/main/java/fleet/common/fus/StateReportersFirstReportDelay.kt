package fleet.common.fus

import kotlin.time.Duration.Companion.minutes

// How long state reporting waits after start before the first report is sent.
internal val FIRST_REPORT_DELAY = 1.minutes
