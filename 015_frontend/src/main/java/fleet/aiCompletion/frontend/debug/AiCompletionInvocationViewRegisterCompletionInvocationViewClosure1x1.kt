/*
 * Marks the view's default location as internal and registers its new and jump actions. It then
 * returns a location whose value is Unit only when isJetBrainsLicense() holds.
 */
package fleet.aiCompletion.frontend.debug

import fleet.aiCompletion.frontend.isJetBrainsLicense
import fleet.frontend.actions.internal
import fleet.frontend.navigation.DefaultLocation
import fleet.frontend.navigation.DefaultLocationBuilder
import kotlin.Unit

internal object AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x1 : (DefaultLocationBuilder<Unit>) -> DefaultLocation<Unit>? {
  override fun invoke(defaultLocation: DefaultLocationBuilder<Unit>): DefaultLocation<Unit>? = with(defaultLocation) {
    defaultLocation.internal()
    defaultLocation.defineNewAction()
    defaultLocation.defineJumpAction()

    DefaultLocation {
      // takeIf yields null when the check fails.
      Unit.takeIf { isJetBrainsLicense() }
    }
  }
}
