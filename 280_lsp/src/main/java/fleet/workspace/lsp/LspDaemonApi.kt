/*
 * Converts LSP4J diagnostics, document highlight kinds and semantic tokens into daemon highlight
 * records, turning line/character positions into text offsets with toOffset. Diagnostic conversion
 * also turns attached code actions into quick fixes, whose workspace edits become one diff-apply
 * action each. Preferred actions rank higher, and severity plus hint tags map onto daemon
 * severities.
 */
package fleet.workspace.lsp

import andel.text.Text

import fleet.api.HostId
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.AtomicRef
import fleet.util.logging.KLoggers

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.Diagnostic
import org.eclipse.lsp4j.DiagnosticSeverity
import org.eclipse.lsp4j.DiagnosticTag
import org.eclipse.lsp4j.DocumentHighlightKind
import org.eclipse.lsp4j.Position

private val logger = KLoggers.logger(LspDaemonApi::class)

private val idCounter = AtomicRef(0L)

/**
 * Only Read, Write and Text are mapped; any other value makes error throw an
 * IllegalStateException.
 */
private fun DocumentHighlightKind.toFleetKind() = when(this) {
  DocumentHighlightKind.Read -> DaemonApi.IdentifierHighlightKind.READ
  DocumentHighlightKind.Write -> DaemonApi.IdentifierHighlightKind.WRITE
  DocumentHighlightKind.Text -> DaemonApi.IdentifierHighlightKind.TEXT
  else -> error("Unsupported")
}

/**
 * Only a DiagnosticWithFixes yields fixes; a plain Diagnostic or null codeActions gives an empty
 * fix list. The message has newlines replaced by spaces, and the offsets are narrowed to Int.
 */
private suspend fun Diagnostic.toMarkup(clients: LspLanguageClient, id: Long, text: Text, hostId: HostId): DaemonApi.Highlight.Markup  {
  val startOffset = this.range.start.toOffset(text)
  val endOffset = this.range.end.toOffset(text)

  var fixes = arrayListOf<DaemonApi.QuickFix>()

  if (this is DiagnosticWithFixes) {
    this.codeActions?.forEachIndexed { index, codeAction ->
      val edit = codeAction.edit
      val diff = workspaceEditToGlobalDiff(clients, edit, hostId)

      // Inserting at index keeps fixes in codeActions order, because each index equals the list's
      // current size.
      fixes.add(index, DaemonApi.QuickFix(codeAction.title, id, codeAction.toPriorityInt(), DaemonApi.QuickFixResponse(false, null, listOf(DaemonApi.ApplyDiffAction(diff)))))
    }
  }

  return DaemonApi.Highlight.Markup(
    id, startOffset.toInt(), endOffset.toInt(), this.fleetSeverity(),
    "<KEY>",
    null,
    this.message.replace("\n", " "), fixes)

}

/**
 * A preferred action gets 10; false or null isPreferred gets 0.
 */
private fun CodeAction.toPriorityInt(): Int {
  return if (isPreferred == true) 10 else 0
}

private fun Diagnostic.fleetSeverity(): DaemonApi.Severity {
  return when (severity) {
    DiagnosticSeverity.Error -> DaemonApi.Severity.ERROR
    DiagnosticSeverity.Warning -> DaemonApi.Severity.WARNING
    DiagnosticSeverity.Information -> DaemonApi.Severity.INFO
    // For hints, no tags means INFO, and Unnecessary is checked before Deprecated, so a hint
    // carrying both becomes UNUSED.
    DiagnosticSeverity.Hint -> when {
      tags == null -> DaemonApi.Severity.INFO
      tags.contains(DiagnosticTag.Unnecessary) -> DaemonApi.Severity.UNUSED
      tags.contains(DiagnosticTag.Deprecated) -> DaemonApi.Severity.DEPRECATED
      else -> DaemonApi.Severity.INFO
    }
    else -> DaemonApi.Severity.OTHER
  }
}

internal fun SemanticToken.toMarkup(id: Long, text: Text): DaemonApi.Highlight.SemanticHighlight {
  val startOffset = (Position(line, startChar)).toOffset(text)
  val endOffset = (Position(line, startChar + length)).toOffset(text)
  return DaemonApi.Highlight.SemanticHighlight(id, startOffset.toInt(), endOffset.toInt(), tokenType, tokenModifiers)
}
