/*
 * Runs a hyperlink's click handler for a terminal line, giving it a popup target backed by the
 * supplied popup renderer state cell.
 */
package fleet.frontend.run.impl.terminal.view

import andel.text.TextLine
import androidx.compose.runtime.Composable
import fleet.frontend.run.api.terminal.TerminalMarkupOnClickPopup
import elnovia.ElnoviaContext
import elnovia.StateCell

internal suspend fun HyperlinkWrapper.runHyperlinkOnClick(
  textLine: TextLine,
  popupRendererState: StateCell<(@Composable ElnoviaContext.() -> Unit)?>,
) = onClick(
  textLine,
  TerminalMarkupOnClickPopup(popupRendererState),
)
