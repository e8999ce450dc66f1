/*
 * Declares an internal exception type that carries just a message.
 */
package fleet.workspace.lsp

internal class LspConfigurationException(msg: String) : Exception(msg)
