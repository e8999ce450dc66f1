package fleet.supervisor.impl.welcomescreen

import androidx.compose.foundation.layout.BoxScope

/**
 * Puts the public preview version label into the given box scope.
 */
internal object WelcomeScreenWorkspaceEmptyStateClosure2x2 : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    with(boxScope) {
      PublicPreviewVersion()
    }
  }
}
