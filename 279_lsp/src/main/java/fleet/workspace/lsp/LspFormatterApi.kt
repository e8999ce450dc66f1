package fleet.workspace.lsp

import fleet.util.logging.KLoggers

/**
 * Logger for this file's formatting calls.
 */
private val logger = KLoggers.logger(LspFormatterApi::class)
