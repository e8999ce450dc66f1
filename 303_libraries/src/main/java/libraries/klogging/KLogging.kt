package libraries.klogging

/** The program's loggers under the names the Space client code uses. */
typealias KLogger = fleet.util.logging.KLogger
typealias KLoggers = fleet.util.logging.KLoggers
