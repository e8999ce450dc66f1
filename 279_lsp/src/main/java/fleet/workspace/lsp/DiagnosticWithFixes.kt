package fleet.workspace.lsp

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.Diagnostic

/**
 * A diagnostic that carries the code actions fixing it, as servers such as clangd send them in the
 * `codeActions` field of a published diagnostic.
 */
class DiagnosticWithFixes : Diagnostic() {
  var codeActions: List<CodeAction>? = null
}
