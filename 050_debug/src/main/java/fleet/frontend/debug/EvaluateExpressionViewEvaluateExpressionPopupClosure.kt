/*
 * Draws a loading row in an ElnoviaContext: a spinner, a 4 dp gap, then dimmed "Loading…" text,
 * shown in the order they are emitted.
 */
package fleet.frontend.debug

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext

internal object EvaluateExpressionViewEvaluateExpressionPopupClosure : (ElnoviaContext) -> Unit {
  override fun invoke(it: ElnoviaContext) {
    with(it) {
      Spinner()
      // Keeps the spinner and label apart.
      Spacer(Modifier.width(4.dp))
      UiText("Loading…", color = theme[ThemeKeys.textDimmed])
    }
  }
}
