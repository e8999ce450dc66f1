/*
 * Wraps a window entity as a no-argument function returning its current external navigation
 * request, or null.
 */
package fleet.supervisor.impl.welcomescreen

import fleet.frontend.layout.WindowEntity

internal class WelcomeScreenCollectExternalNavigationRequestsClosure1x1(private val windowEntity: WindowEntity) : () -> ExternalNavigationRequest? {
  override fun invoke(): ExternalNavigationRequest? = windowEntity.externalNavigationRequest
}
