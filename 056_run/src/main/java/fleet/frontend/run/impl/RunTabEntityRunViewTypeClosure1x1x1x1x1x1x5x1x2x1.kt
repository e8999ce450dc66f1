/*
 * Composable tab header icon renderer that draws a theme icon key together with an optional status
 * key.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import fleet.frontend.ui.icons.statusIcon
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x2x1(
  private val icon: ThemeKey<String>,
  private val statusIcon: ThemeKey<String>?,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * Inside the receiver block the name resolves to the imported statusIcon function; the nullable
   * field is passed as its second argument unchanged.
   */
  @Composable override fun invoke(tabHeader: ElnoviaContext): Unit = with(tabHeader) { statusIcon(icon, statusIcon) }
}
