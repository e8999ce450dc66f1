/*
 * Converts lsp4j inlay hints into daemon highlight inlay hints, flattening label parts to plain
 * text with surrounding colons and whitespace removed.
 */
package fleet.workspace.lsp

import andel.text.Text

import fleet.protocol.code.daemon.DaemonApi

import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.InlayHintKind
import org.eclipse.lsp4j.InlayHintLabelPart
import org.eclipse.lsp4j.MarkupContent

/**
 * Returns null when the hint position cannot be mapped to an offset; otherwise the hint is
 * zero-width, with start and end both at that offset.
 */
internal fun InlayHint.toMarkup(id: Long, text: Text): DaemonApi.Highlight.InlayHint? {
  val offset = position.toOffset(text) ?: return null

  val label = if (label.isLeft) {
    label.left.trimHintDecorators()
  } else {
    label.right.collectHint()
  }
  val tooltip = tooltip?.run {
    // A plain string tooltip is used as is, while markup content is rendered through
    // MarkupRenderer.
    if (isLeft) left as String else MarkupRenderer.render(right as MarkupContent)
  }

  // Any kind other than Parameter, including a null kind, maps to TYPE.
  val kind = when (kind) {
    InlayHintKind.Parameter -> DaemonApi.InlayKind.PARAMETER
    InlayHintKind.Type -> DaemonApi.InlayKind.TYPE
    else -> DaemonApi.InlayKind.TYPE
  }

  return DaemonApi.Highlight.InlayHint(id, offset.toInt(), offset.toInt(), label, tooltip, kind)
}

// Strips surrounding ":" decorators and whitespace from hint text
fun String.trimHintDecorators(): String = trim().removePrefix(":").removeSuffix(":").trim()

/**
 * Parts are trimmed one by one and joined with no separator, so parts ": " and "Int" give "Int",
 * because the first trims to blank and is skipped.
 */
private fun List<InlayHintLabelPart>.collectHint(): String {
  return filter { it.value.isNotEmpty() }.mapNotNull {
    it.value.trimHintDecorators().takeIf(String::isNotBlank)
  }.joinToString("")
}
