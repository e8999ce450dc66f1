package fleet.workspace.lsp

/**
 * Each flag controls whether that document event is reported.
 */
data class ReportingOptions(
  val languageId: String,
  val open: Boolean = true, // report <languageId>:open to lsp
  val change: Boolean = true, // report <languageId>:change to lsp
  val save: Boolean = true, // report <languageId>:save to lsp
)
