/*
 * Exception that carries a message and an optional cause, which defaults to null.
 */
package fleet.workspace.lsp

class LspNotApplicableConnectionException(msg: String, cause: Throwable? = null) : Exception(msg, cause)
