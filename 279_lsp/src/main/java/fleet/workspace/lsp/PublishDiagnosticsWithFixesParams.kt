/*
 * Carries diagnostics with fixes for one document URI, with an optional version that defaults to
 * null.
 */
package fleet.workspace.lsp

class PublishDiagnosticsWithFixesParams(
  val uri: String,
  val diagnostics: List<DiagnosticWithFixes>,
  val version: Int?) {

  constructor(uri: String, diagnostics: List<DiagnosticWithFixes>) : this(uri, diagnostics, null)
  constructor() : this("", mutableListOf())
}
