/*
 * Holds an immutable snapshot of one open document in the workspace: its identity, media type,
 * path and the editors showing it, with the markup gathered for it.
 */
package fleet.workspace.lsp

import fleet.api.ProtocolPath
import fleet.api.workspace.document.MediaType
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlinx.collections.immutable.PersistentSet
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.Position

/**
 * Each markup list keeps its own timestamp beside documentTimestamp, run tasks are keyed by LSP
 * position, and semanticTokens may be null.
 */
internal data class DocumentState(
  val id: UID,
  val mediaType: MediaType?,
  val reportingOptions: ReportingOptions,
  val path: ProtocolPath,
  val editors: PersistentSet<UID>,
  val documentTimestamp: Long,
  val diagnostics: ListDocumentMarkupState<Diagnostic>,
  val lenses: ListDocumentMarkupState<CodeLens>,
  val inlayHints: ListDocumentMarkupState<InlayHint>,
  val runTasks: Map<Position, RunTask>,
  val semanticTokens: SemanticTokenState?,
)
