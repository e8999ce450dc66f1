package fleet.workspace.lsp

import fleet.util.logging.KLoggers

/**
 * Logger for this file's symbol lookup calls.
 */
private val findSymbolApiLogger = KLoggers.logger(LspFindSymbolApi::class)
