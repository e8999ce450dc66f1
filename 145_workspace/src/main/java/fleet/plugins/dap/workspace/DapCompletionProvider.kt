/*
 * Holds the logger, typed for DapCompletionApi, that getCompletionItems writes to.
 */
package fleet.plugins.dap.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.logger

internal val logger: KLogger = logger<DapCompletionApi>()
