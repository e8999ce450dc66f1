/*
 * Derives whether enterprise AI is available from the AI service configuration and publishes the
 * result on this entity. runUpdater gets the configuration provider through waitForNotNull, maps
 * each configuration state to an availability value and writes the latest into the
 * availabilityState flow.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

public data class AiEnterpriseAvailabilityProviderEntity(override val eid: Int) : Entity {

  /**
   * Exposed read-only, but runUpdater casts it to MutableStateFlow to write. The value stored in
   * the Availability attribute must therefore be a MutableStateFlow, or that cast throws.
   */
  public val availabilityState: StateFlow<AiEnterpriseAvailability> by Availability

  public suspend fun runUpdater() {
    val configurationProvider = waitForNotNull { AiServiceConfigurationProviderEntity.instance }
    configurationProvider.configurationState
      .map {
        // Valid gives a resolved Enterprise. InAppAuthRequired and TokenUseRequired keep the
        // location but give Unresolved, since authentication is still pending. Any other
        // configuration gives Unavailable.
        when (it) {
          is AiServiceConfiguration.Valid -> {
            AiEnterpriseAvailability.Enterprise(location = it.location)
          }
          is AiServiceConfiguration.InAppAuthRequired, is AiServiceConfiguration.TokenUseRequired -> {
            AiEnterpriseAvailability.Enterprise.Unresolved(location = it.location)
          }
          else -> {
            AiEnterpriseAvailability.Unavailable
          }
        }
      }
      .collectLatest {
        // Publish the latest availability through the entity's transient state flow
        (availabilityState as MutableStateFlow<AiEnterpriseAvailability>).value = it
      }
  }

  public companion object : EntityType<AiEnterpriseAvailabilityProviderEntity>(
    AiEnterpriseAvailabilityProviderEntity::class,
    ::AiEnterpriseAvailabilityProviderEntity,
  ) {
    public val Availability = requiredTransient<StateFlow<AiEnterpriseAvailability>>("availability")
  }
}
