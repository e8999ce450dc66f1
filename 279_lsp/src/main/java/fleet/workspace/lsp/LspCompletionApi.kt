package fleet.workspace.lsp

import fleet.util.logging.KLogger
import fleet.util.logging.logger

/**
 * Logger shared at file level, named after LspCompletionApi.
 */
private val completionApiLogger: KLogger = logger<LspCompletionApi>()
