/*
 * Declares a file-private logger tagged with the LspNavigationApi class.
 */
@file:JvmName("LspNavigationApiKt")

package fleet.workspace.lsp

import fleet.util.logging.KLoggers

private val navigationApiLogger = KLoggers.logger(LspNavigationApi::class)
