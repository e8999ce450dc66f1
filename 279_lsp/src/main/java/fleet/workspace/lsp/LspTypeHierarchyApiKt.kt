/*
 * Declares a file-private logger named after the LspTypeHierarchyApi class.
 */
package fleet.workspace.lsp

import fleet.util.logging.KLoggers

private val typeHierarchyApiLogger = KLoggers.logger(LspTypeHierarchyApi::class)
