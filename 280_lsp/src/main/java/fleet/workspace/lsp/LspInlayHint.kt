/*
 * Converts an LSP inlay hint into a zero-width daemon inlay whose start and end are the hint's
 * offset. The label is stripped of surrounding colons and whitespace, a markup tooltip is rendered
 * to a string, and an unknown kind becomes TYPE.
 */
package fleet.workspace.lsp

import andel.text.Text

import fleet.protocol.code.daemon.DaemonApi

import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.InlayHintKind
import org.eclipse.lsp4j.InlayHintLabelPart

fun InlayHint.toMarkup(id: Long, text: Text): DaemonApi.Highlight.InlayHint? {
  val position = this.position
  val startOffset = position.toOffset(text)
  val label =  if (this.label.isLeft)  this.label.left.trimHintDecorators() else this.label.right.collectHint()

  val tooltip = this.tooltip?.let { if (it.isLeft) it.left else MarkupRenderer.render(it.right) }

  // unknown kinds are shown as type inlays
  val kind = when(this.kind) {
    InlayHintKind.Type -> DaemonApi.InlayKind.TYPE
    InlayHintKind.Parameter -> DaemonApi.InlayKind.PARAMETER
    else -> DaemonApi.InlayKind.TYPE
  }

  return DaemonApi.Highlight.InlayHint(id, startOffset.toInt(), startOffset.toInt(), label, tooltip, kind)
}

/**
 * Trims, drops one leading and one trailing colon, then trims again: " : Int " becomes "Int".
 */
fun String.trimHintDecorators(): String {
  return this.trim().removePrefix(":").removeSuffix(":").trim()
}

/**
 * Empty parts, and parts left blank after trimming, are dropped; the rest are joined with no
 * separator.
 */
private fun List<InlayHintLabelPart>.collectHint(): String {
  return filter { it.value.isNotEmpty() }.map { it.value.trimHintDecorators() }.filter { !it.isBlank() }.joinToString("")
}
