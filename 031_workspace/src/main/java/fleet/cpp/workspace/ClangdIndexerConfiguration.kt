package fleet.cpp.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * File-level logger, shared by everything in this file.
 */
private val logger: KLogger = KLoggers.logger(ClangdIndexerConfiguration::class)
