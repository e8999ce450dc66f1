/*
 * A plain exception that carries a message and an optional cause.
 */
package fleet.workspace.lsp

internal class LspNotApplicableConnectionException(msg: String, cause: Throwable? = null): Exception(msg, cause)
