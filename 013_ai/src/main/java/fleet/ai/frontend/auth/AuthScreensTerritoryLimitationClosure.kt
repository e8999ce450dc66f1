package fleet.ai.frontend.auth

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

/**
 * Content slot for the territory limitation access error screen; intentionally renders nothing.
 */
internal object AuthScreensTerritoryLimitationClosure : @Composable (ElnoviaContext) -> Unit
{
  @Composable override fun invoke(accessErrorScreen: ElnoviaContext): Unit = with(accessErrorScreen) {
    // no extra content on this error screen
  }
}
