package fleet.workspace.lsp

import fleet.util.logging.KLoggers

/**
 * Logger for this file's formatting calls.
 */
private val formatterApiLogger = KLoggers.logger(LspFormatterApi::class)
