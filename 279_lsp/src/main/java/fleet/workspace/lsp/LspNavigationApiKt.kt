@file:JvmName("LspNavigationApiKt")

package fleet.workspace.lsp

import fleet.util.logging.KLoggers

/**
 * Logger scoped to LspNavigationApi, private to this file.
 */
private val logger = KLoggers.logger(LspNavigationApi::class)
