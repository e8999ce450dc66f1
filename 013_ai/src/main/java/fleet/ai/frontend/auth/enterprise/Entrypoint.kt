/*
 * Registers the enterprise authentication providers in a contribution scope, from settings and
 * machine config through AI availability.
 */
package fleet.ai.frontend.auth.enterprise

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerTbeAuthentication() {
  registerTbeSettingsProvider()
  registerTbeMachineConfigProvider()
  registerTbaAuthProvider()
  registerAiServiceConfigurationProvider()
  registerAiEnterpriseAvailabilityProvider()
}
