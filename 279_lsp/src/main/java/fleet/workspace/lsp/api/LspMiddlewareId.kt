/*
 * Equality uses only name, so T never affects whether ids match.
 */
package fleet.workspace.lsp.api

data class LspMiddlewareId<T>(private val name: String)
