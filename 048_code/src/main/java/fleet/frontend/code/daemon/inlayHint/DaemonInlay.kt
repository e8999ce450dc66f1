/*
 * Inlay built from daemon data: a label, an optional tooltip and a kind that decides where the
 * inlay is placed.
 */
package fleet.frontend.code.daemon.inlayHint

import andel.lines.Inlay

import fleet.protocol.code.daemon.DaemonApi.InlayKind

data class DaemonInlay(
  val label: String,
  val tooltip: String?,
  val kind: InlayKind,
): Inlay {
  override val binding: Inlay.Binding
    get() = when (kind) {
      InlayKind.TYPE      -> Inlay.Binding.AfterRange
      InlayKind.COLOR     -> Inlay.Binding.BeforeRange
      InlayKind.PARAMETER -> Inlay.Binding.BeforeRange
      InlayKind.OTHER     -> Inlay.Binding.BeforeRange
    }
  override var breaksDecorations: Boolean = false
    private set
}
