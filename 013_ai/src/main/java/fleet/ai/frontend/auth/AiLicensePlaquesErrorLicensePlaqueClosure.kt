package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Stateless, so one shared instance serves every error plaque.
 */
internal object AiLicensePlaquesErrorLicensePlaqueClosure : @Composable (ColumnScope) -> Unit {
  // The error plaque has no body content.
  @Composable override fun invoke(scope: ColumnScope) {}
}
