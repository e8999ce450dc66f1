package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ReadScope

/**
 * Renders a dimmed placeholder text; the BoxScope passed in must also be a ElnoviaContext and a
 * ReadScope, or the casts throw.
 */
internal object HealthCheckTabEmptyDetailsViewClosure : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(boxScope: BoxScope) {
    (boxScope as ElnoviaContext).UiText("No details available", (boxScope as ReadScope).theme[ThemeKeys.textDimmed])
  }
}
