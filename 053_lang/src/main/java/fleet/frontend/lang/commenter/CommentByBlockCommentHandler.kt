package fleet.frontend.lang.commenter

import fleet.util.logging.KLoggers

/**
 * Lazy, so the logger is created only on first use.
 */
private val logger by lazy { KLoggers.logger {} }
