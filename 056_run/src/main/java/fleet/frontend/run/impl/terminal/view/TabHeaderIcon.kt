/*
 * Draws a tab header icon by passing its theme key to the header context's Icon composable.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class TabHeaderIcon(
  private val icon: ThemeKey<String>
): @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(tabHeader: ElnoviaContext) {
    tabHeader.Icon(icon)
  }
}
