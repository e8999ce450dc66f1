package fleet.ai.frontend.auth

import elnovia.ElnoviaContext

/**
 * Content slot for the territory limitation access error screen; intentionally renders nothing.
 */
internal object AuthScreensTerritoryLimitationClosure : (ElnoviaContext) -> Unit
{
  override fun invoke(accessErrorScreen: ElnoviaContext): Unit = with(accessErrorScreen) {
    // no extra content on this error screen
  }
}
