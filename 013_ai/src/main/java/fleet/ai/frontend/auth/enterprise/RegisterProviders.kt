package fleet.ai.frontend.auth.enterprise

import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.withEntities
import kotlinx.coroutines.flow.MutableStateFlow

fun ContributionScope.registerTbeSettingsProvider() {
  val entity = new(TbeSettingsProviderEntity) {
    it[TbeSettingsProviderEntity.Settings] = MutableStateFlow<TbeSettings?>(null)
  }
  worker("tbe settings updater") { withEntities(entity) { entity.runUpdater() } }
}

fun ContributionScope.registerAiServiceConfigurationProvider() {
  val entity = new(AiServiceConfigurationProviderEntity) {
    it[AiServiceConfigurationProviderEntity.Configuration] = MutableStateFlow<AiServiceConfigurationResult?>(null)
  }
  worker("ai service configuration updater") { withEntities(entity) { entity.runUpdater() } }
}

fun ContributionScope.registerAiEnterpriseAvailabilityProvider() {
  val entity = new(AiEnterpriseAvailabilityProviderEntity) {
    it[AiEnterpriseAvailabilityProviderEntity.Availability] =
      MutableStateFlow<AiEnterpriseAvailability>(AiEnterpriseAvailability.Fallback.UnknownToProvisioner)
  }
  worker("ai enterprise availability updater") { withEntities(entity) { entity.runUpdater() } }
}
