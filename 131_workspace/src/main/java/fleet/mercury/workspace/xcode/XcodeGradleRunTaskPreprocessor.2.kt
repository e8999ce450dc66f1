package fleet.mercury.workspace.xcode

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Single file-level logger, tagged with the XcodeGradleRunTaskPreprocessor class, shared by code
 * in this file.
 */
private val logger: KLogger = KLoggers.logger(XcodeGradleRunTaskPreprocessor::class)
