/*
 * Turns LSP color information into color-kind inlay hints for the daemon, labelled with the
 * color's hex value.
 */
package fleet.workspace.lsp

import andel.text.Text
import fleet.protocol.code.daemon.DaemonApi
import org.eclipse.lsp4j.Color
import org.eclipse.lsp4j.ColorInformation

fun ColorInformation.toMarkup(id: Long, text: Text): DaemonApi.Highlight.InlayHint? {
  // Returns null if either range end has no offset in the text; for example, red 1, green 0.5,
  // blue 0 and alpha 1 give ff7f00ff.
  return DaemonApi.Highlight.InlayHint(
    id,
    range.start.toOffset(text)?.toInt() ?: return null,
    range.end.toOffset(text)?.toInt() ?: return null,
    color.asHex(),
    null,
    DaemonApi.InlayKind.COLOR
  )
}

// Formats the color as lowercase RGBA hex, each channel scaled to 0..255
private fun Color.asHex() = "%02x%02x%02x%02x".format(
  (red * 255).toInt(),
  (green * 255).toInt(),
  (blue * 255).toInt(),
  (alpha * 255).toInt()
)
