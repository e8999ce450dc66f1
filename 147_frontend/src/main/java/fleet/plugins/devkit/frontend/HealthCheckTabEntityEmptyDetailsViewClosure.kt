package fleet.plugins.devkit.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ReadScope

/**
 * Dimmed placeholder shown when the selected tree item has no details view.
 */
internal object HealthCheckTabEntityEmptyDetailsViewClosure : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).UiText("No details available", (boxScope as ReadScope).theme[ThemeKeys.textDimmed])
  }
}
