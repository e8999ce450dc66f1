package fleet.ai.frontend.api.cloud

import fleet.util.logging.KLogger

/** How long one request to the AI service may take, in milliseconds. */
internal const val HTTP_REQUEST_TIMEOUT: Long = 60_000L

/** The logger of the AI service client. */
internal fun createGrazieCloudLogger(): KLogger = GrazieCloudClientLoggerClosure2()
