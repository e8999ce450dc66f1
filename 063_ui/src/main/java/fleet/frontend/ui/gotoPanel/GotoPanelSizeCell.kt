/*
 * Produces a starting ProposedSize whose width is resultsWidth, with height left to ProposedSize's
 * default.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.ui.unit.Dp

import fleet.compose.theme.layout.ProposedSize

internal class GotoPanelGoToPanelSizeCellClosure2x1x3x1(
  val resultsWidth: Dp,
) : () -> ProposedSize {

  override fun invoke(): ProposedSize = ProposedSize(width = resultsWidth)
}
