/*
 * Translates LSP results into Fleet daemon API values: diagnostics become markup highlights with a
 * severity and quick fixes, semantic tokens become semantic highlights, and document highlight
 * kinds become identifier highlight kinds. Positions go through toOffset on the given Text, and if
 * either end cannot be placed the whole item is dropped as null.
 */
package fleet.workspace.lsp

import andel.text.Text

import fleet.api.HostId
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.AtomicRef
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity
import org.eclipse.lsp4j.DiagnosticTag
import org.eclipse.lsp4j.DocumentHighlightKind
import org.eclipse.lsp4j.Position

private val daemonApiLogger: KLogger = KLoggers.logger(LspDaemonApi::class)

internal val idCounter = AtomicRef(0L)

/**
 * Any kind other than Read, Write or Text throws IllegalStateException.
 */
internal fun DocumentHighlightKind.toFleetKind(): DaemonApi.IdentifierHighlightKind = when(this) {
  DocumentHighlightKind.Read -> DaemonApi.IdentifierHighlightKind.READ
  DocumentHighlightKind.Write -> DaemonApi.IdentifierHighlightKind.WRITE
  DocumentHighlightKind.Text -> DaemonApi.IdentifierHighlightKind.TEXT
  else -> error("Unsupported")
}

internal suspend fun Diagnostic.toMarkup(
  lspClient: LspLanguageClient,
  id: Long,
  text: Text,
  hostId: HostId,
): DaemonApi.Highlight.Markup? {
  val startOffset = toOffset(range.start, text) ?: return null
  val endOffset = toOffset(range.end, text) ?: return null
  // Fixes exist only when the diagnostic is a DiagnosticWithFixes; each code action's workspace
  // edit becomes one fix that applies a diff, kept in the actions' order and linked back to this
  // markup through id.
  val fixes = mutableListOf<DaemonApi.QuickFix>().apply {
    (this@toMarkup as? DiagnosticWithFixes)?.codeActions?.forEachIndexed { i, a ->
      val diff = workspaceEditToGlobalDiff(lspClient, a.edit, hostId)
      add(i, DaemonApi.QuickFix(
        name = a.title,
        markupId = id,
        priority = a.toPriorityInt(),
        response = DaemonApi.QuickFixResponse(actions = listOf(DaemonApi.ApplyDiffAction(diff)))
      ))
    }
  }
  val severity = fleetSeverity()
  // Offsets are narrowed from Long to Int, and newlines in the message become spaces so the
  // description stays on one line.
  return DaemonApi.Highlight.Markup(
    id = id,
    startOffset = startOffset.toInt(),
    endOffset = endOffset.toInt(),
    severity = severity,
    textAttributeKey = "<KEY>",
    description = message.replace("\n"," "),
    quickFixes = fixes,
  )
}

/**
 * Preferred actions rank 10; others, including a null isPreferred, rank 0.
 */
internal fun CodeAction.toPriorityInt() = if (isPreferred == true) 10 else 0

/**
 * A null or unrecognised severity maps to OTHER.
 */
private fun Diagnostic.fleetSeverity(): DaemonApi.Severity = when (severity) {
  DiagnosticSeverity.Error -> DaemonApi.Severity.ERROR
  DiagnosticSeverity.Warning -> DaemonApi.Severity.WARNING
  DiagnosticSeverity.Information -> DaemonApi.Severity.INFO
  // For hints, Unnecessary is checked before Deprecated, so a hint carrying both tags becomes
  // UNUSED; no tags or other tags give INFO.
  DiagnosticSeverity.Hint -> if (tags == null) DaemonApi.Severity.INFO
  else if (tags.contains(DiagnosticTag.Unnecessary)) DaemonApi.Severity.UNUSED
  else if (tags.contains(DiagnosticTag.Deprecated)) DaemonApi.Severity.DEPRECATED
  else DaemonApi.Severity.INFO
  else -> DaemonApi.Severity.OTHER
}

internal fun SemanticToken.toMarkup(id: Long, text: Text): DaemonApi.Highlight.SemanticHighlight? {
  val startOffset = toOffset(Position(line, startChar), text) ?: return null
  val endOffset = toOffset(Position(line, startChar + length), text) ?: return null
  return DaemonApi.Highlight.SemanticHighlight(
    id = id,
    startOffset = startOffset.toInt(),
    endOffset = endOffset.toInt(),
    textAttributeKey = tokenType,
    modifiers = tokenModifiers
  )
}
