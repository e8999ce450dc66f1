package fleet.workspace.lsp

import fleet.util.logging.KLoggers

/**
 * Logger for this file's inline calls.
 */
private val inlineApiLogger = KLoggers.logger(LspInlineApi::class)
