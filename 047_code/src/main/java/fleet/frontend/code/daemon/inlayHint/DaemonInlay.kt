/*
 * Adapts an inlay hint from the daemon to the editor's Inlay interface, choosing from the hint's
 * kind which side of its range it attaches to.
 */
package fleet.frontend.code.daemon.inlayHint

import andel.lines.Inlay

import fleet.protocol.code.daemon.DaemonApi

data class DaemonInlay(val label: String, val tooltip: String?, val kind: DaemonApi.InlayKind) : Inlay {
  override val binding: Inlay.Binding
    get() = when (kind) {
      DaemonApi.InlayKind.PARAMETER -> Inlay.Binding.BeforeRange
      DaemonApi.InlayKind.TYPE -> Inlay.Binding.AfterRange
      DaemonApi.InlayKind.OTHER -> Inlay.Binding.BeforeRange
    }

  override val breaksDecorations: Boolean = false
}
