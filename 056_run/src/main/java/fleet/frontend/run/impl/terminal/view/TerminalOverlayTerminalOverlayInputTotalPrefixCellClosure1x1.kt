/*
 * Joins the trimmed prefix and then the icon prefix into one string. For example, "~/p" and "› "
 * give "~/p› ".
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.State

import elnovia.ElnoviaContext

internal class TerminalOverlayTerminalOverlayInputTotalPrefixCellClosure1x1(
  private val trimmedPrefixState: State<String>,
  private val iconPrefixState: State<String>,
) : (ElnoviaContext) -> String {
  override fun invoke(context: ElnoviaContext): String {
    return "${trimmedPrefixState.value}${iconPrefixState.value}"
  }
}
