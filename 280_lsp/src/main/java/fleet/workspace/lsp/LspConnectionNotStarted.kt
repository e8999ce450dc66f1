package fleet.workspace.lsp

/**
 * Indicates that the LSP connection is not properly started.
 */
internal class LspConnectionNotStarted : Exception("Lsp connection not started")
