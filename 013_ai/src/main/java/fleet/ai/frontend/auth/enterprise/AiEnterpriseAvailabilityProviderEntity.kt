/*
 * Keeps an in-memory flow of enterprise AI availability on a database entity in step with the
 * service configuration provider entity. runUpdater suspends until that provider exists, then maps
 * each configuration result to an availability value. It writes each value into the entity's flow
 * inside a change block, so readers observe it through availabilityState.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.change
import fleet.kernel.waitForNotNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

@Version("1")
data class AiEnterpriseAvailabilityProviderEntity(override val eid: Int) : Entity {

    companion object : EntityType<AiEnterpriseAvailabilityProviderEntity>(
        AiEnterpriseAvailabilityProviderEntity::class, ::AiEnterpriseAvailabilityProviderEntity
    ) {
        /**
         * Declared with requiredTransient, so every entity of this type carries this mutable flow;
         * runUpdater is its only writer shown here.
         */
        val Availability: Attributes<AiEnterpriseAvailabilityProviderEntity>.Required<MutableStateFlow<AiEnterpriseAvailability>> =
            requiredTransient("availability")
    }

    /**
     * Read-only view of the same flow stored under Availability.
     */
    val availabilityState: StateFlow<AiEnterpriseAvailability> by Availability

    /**
     * Waits for the service configuration provider and keeps [availabilityState] in sync
     * with the availability derived from its configuration.
     */
    suspend fun runUpdater() {
        // Suspends until singleOrNull returns a provider entity, re-checking as the database
        // changes.
        val configurationProvider = waitForNotNull {
            AiServiceConfigurationProviderEntity.singleOrNull()
        }
        configurationProvider.configurationState
            .map { configurationResult ->
                when (configurationResult) {
                    is AiServiceConfigurationResult.Success.Provisioned -> {
                        val (configuration, serverApi) = configurationResult
                        // Provisioned with AI turned off maps to Prohibited, which keeps the
                        // company name but drops the token and URL.
                        if (configuration.aiEnabled) {
                            AiEnterpriseAvailability.Enabled(
                                serverApi.token, configuration.url, serverApi.companyName
                            )
                        } else {
                           AiEnterpriseAvailability.Disabled.Prohibited(serverApi.companyName)
                        }
                    }

                    AiServiceConfigurationResult.Success.NotProvisioned -> AiEnterpriseAvailability.Fallback.NotProvisioned

                    is AiServiceConfigurationResult.Failure.GenericError -> AiEnterpriseAvailability.Disabled.ProvisioningError(
                        configurationResult.message
                    )

                    // A null result means no configuration is known yet and maps to
                    // UnknownToProvisioner.
                    null -> AiEnterpriseAvailability.Fallback.UnknownToProvisioner
                }
            }.collectLatest { availability ->
                logger.debug("AI enterprise availability state: $availability")
                change {
                    // The entity may have been removed while collecting, so the write is skipped
                    // instead of reading a required attribute of a missing entity.
                    if (exists()) {
                        getRequired(Availability).value = availability
                    }
                }
            }
    }

}
