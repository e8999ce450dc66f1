/*
 * Holds an immutable snapshot of one document for the language-server integration: its identity,
 * media type, path, the editor UIDs showing it, a timestamp and the markup received for it.
 */
package fleet.workspace.lsp

import fleet.api.ProtocolPath
import fleet.api.workspace.document.MediaType
import fleet.protocol.run.RunTask
import fleet.util.UID
import kotlinx.collections.immutable.PersistentSet
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.ColorInformation
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.Position

/**
 * As a data class, it is updated with copy, and runTasks keeps at most one task per position.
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
  val colors: ListDocumentMarkupState<ColorInformation>,
  val runTasks: Map<Position, RunTask>,
  val semanticTokens: SemanticTokenState?,
)
