/*
 * Supplies the row content of a header button: ButtonContent with the stored icon and text, inside
 * one enterScope/exitScope pair.
 */
package fleet.supervisor.api.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

internal class PrimaryHeaderButtonPrimaryHeaderButtonClosure1x2(
  private val icon: ThemeKey<String>,
  private val text: kotlin.String,
): @Composable (androidx.compose.foundation.layout.RowScope) -> kotlin.Unit {
  @Composable override fun invoke(scope: androidx.compose.foundation.layout.RowScope) {
    scope.run {
      // Modifier.weight needs the RowScope receiver that run provides; 1f makes the content fill
      // the row's leftover width.
      elnovia.impl.Runtime.enterScope(this as ElnoviaContext, 16)
      (this as ElnoviaContext).ButtonContent(icon=icon, text=text, modifier=Modifier.weight(1f))
      elnovia.impl.Runtime.exitScope(this as ElnoviaContext)
    }
  }
}
