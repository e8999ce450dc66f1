/*
 * Draws a loading row inside the given context: a spinner, a 4 dp gap, then the "Loading…" text in
 * the theme's dimmed text color.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

internal object EvaluateExpressionViewEvaluateExpressionPopupClosure : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // with(context) makes the context the receiver for the three calls below, so they are composed
    // in that context's scope.
    with(context) {
      Spinner()
      Spacer(Modifier.width(4.dp))
      UiText("Loading…", theme.get(ThemeKeys.TextDimmed))
    }
  }
}
