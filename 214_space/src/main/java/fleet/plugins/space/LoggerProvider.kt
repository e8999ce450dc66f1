package fleet.plugins.space

import fleet.util.logging.KLoggers

// we use LoggerNameSource only as a source for the name
internal val logger by lazy { KLoggers.logger(LoggerNameSource) }
