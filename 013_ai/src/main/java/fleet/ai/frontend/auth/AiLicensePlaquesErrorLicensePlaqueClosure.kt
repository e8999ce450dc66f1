package fleet.ai.frontend.auth

import androidx.compose.foundation.layout.ColumnScope

/**
 * Stateless, so one shared instance serves every error plaque.
 */
internal object AiLicensePlaquesErrorLicensePlaqueClosure : (ColumnScope) -> Unit {
  // The error plaque has no body content.
  override fun invoke(scope: ColumnScope) {}
}
