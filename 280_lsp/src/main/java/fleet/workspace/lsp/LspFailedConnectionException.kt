/*
 * Defines an internal exception carrying a message and an optional cause.
 */
package fleet.workspace.lsp

internal class LspFailedConnectionException(msg: String, cause: Throwable? = null): Exception(msg, cause)
