/*
 * Draws one themed icon, picked by its theme key, into the given context.
 */
package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.components.Icon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class TabHeaderIcon(
  private val icon: ThemeKey<String>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    context.Icon(icon)
  }
}
