package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class TabHeaderIcon(
  private val icon: ThemeKey<String>
): (ElnoviaContext) -> Unit {

  /**
   * Renders only the themed icon as the tab header.
   */
  override fun invoke(tabHeader: ElnoviaContext) {
    tabHeader.Icon(icon)
  }
}
