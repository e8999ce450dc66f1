/*
 * Supplies the row content of an AI header button: ButtonAiContent with the stored icon, text and
 * enabled flag, inside one enterScope/exitScope pair.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class PrimaryHeaderButtonPrimaryAiHeaderButtonClosure1x2(
  private val icon: ThemeKey<String>,
  private val text: kotlin.String,
  private val enabled: kotlin.Boolean,
): @Composable (androidx.compose.foundation.layout.RowScope) -> kotlin.Unit {
  @Composable override fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
    scope.run {
      // Running inside the RowScope receiver gives access to Modifier.weight; weight 1f lets the
      // content take the row's leftover width.
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 20)
      (this as ElnoviaContext).ButtonAiContent(icon=icon, text=text, modifier=Modifier.weight(1f), enabled=enabled)
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    }
  }
}
