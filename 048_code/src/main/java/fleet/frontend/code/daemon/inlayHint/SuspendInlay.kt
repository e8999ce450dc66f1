/*
 * Inlay with no content of its own, placed after its range, whose breaksDecorations stays false.
 */
package fleet.frontend.code.daemon.inlayHint

import andel.lines.Inlay

internal class SuspendInlay : Inlay {
  override val binding: Inlay.Binding = Inlay.Binding.AfterRange
  override var breaksDecorations: Boolean = false
    private set
}
