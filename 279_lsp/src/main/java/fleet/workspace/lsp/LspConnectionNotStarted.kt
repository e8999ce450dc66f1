/*
 * Exception with a fixed message, marking an LSP connection that was not started.
 */
package fleet.workspace.lsp

class LspConnectionNotStarted:
  Exception("Lsp connection not started")
