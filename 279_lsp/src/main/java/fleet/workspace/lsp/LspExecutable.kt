/*
 * Pairs a protocol path to an executable with its argument list.
 */
package fleet.workspace.lsp

import fleet.api.ProtocolPath

data class LspExecutable(val path: ProtocolPath,
                         val args: List<String>)
