/*
 * Holds one decoded semantic token: its absolute position, length, type name and modifier names.
 */
package fleet.workspace.lsp

data class SemanticToken(val line: Int,
                         val startChar: Int,
                         val length: Int,
                         val tokenType: String,
                         val tokenModifiers: List<String>)
