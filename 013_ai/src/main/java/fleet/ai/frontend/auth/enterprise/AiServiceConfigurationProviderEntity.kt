/*
 * Publishes the enterprise AI service configuration as a state flow on a database entity.
 * runUpdater waits for the machine-config and auth-provider entities and combines their state
 * flows. For each pair it fetches and parses the IDE configuration with the token, then stores the
 * result in the Configuration attribute inside a change block.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

import fleet.kernel.change
import fleet.kernel.waitForNotNull

import fleet.util.async.catching

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

@Version("1")
data class AiServiceConfigurationProviderEntity(
  override val eid: Int,
) : Entity {
  /**
   * Read-only view of the flow held in the Configuration attribute, which runUpdater writes to.
   */
  val configurationState: StateFlow<AiServiceConfigurationResult?> by Configuration

  companion object : EntityType<AiServiceConfigurationProviderEntity>(
    AiServiceConfigurationProviderEntity::class,
    ::AiServiceConfigurationProviderEntity,
  ) {
    val Configuration = requiredTransient<MutableStateFlow<AiServiceConfigurationResult?>>("configuration")
  }

  suspend fun runUpdater() {
    // Suspends until a machine-config entity exists; the auth provider lookup below waits the same
    // way, so nothing is computed before both are present.
    val tbeConfig = waitForNotNull { TbeMachineConfigProviderEntity.singleOrNull() }

    val tbaAuthProvider = waitForNotNull { TbaAuthProviderEntity.singleOrNull() }

    combine(
      tbeConfig.machineConfigState,
      tbaAuthProvider.tokenState,
    ) { machineConfig, tokenResult ->
      if (machineConfig == null || tokenResult == null) {
        // While either input is still null, the published value is null rather than an error.
        null
      }
      else when (tokenResult) {
        is TbaTokenResult.Success -> {
          val tbeServer = TbeServerApi(tokenResult.token, machineConfig.tbeServerUrl, machineConfig.companyName)

          // Download or parse exceptions become a GenericError through fold below, so one failed
          // fetch does not end the collection.
          catching {
            val rawConfiguration = tbeServer.downloadRawIdeConfiguration()
            val aiServiceConfiguration = parseAiServiceConfiguration(rawConfiguration)

            if (aiServiceConfiguration != null) {
              AiServiceConfigurationResult.Success.Provisioned(aiServiceConfiguration, tbeServer)
            }
            else {
              // A null parse result counts as success, reported as NotProvisioned.
              AiServiceConfigurationResult.Success.NotProvisioned
            }
          }.fold(
            onSuccess = { it },
            onFailure = { AiServiceConfigurationResult.Failure.GenericError("Failed to get AI service configuration", it) })
        }
        is TbaTokenResult.Failure -> {
          AiServiceConfigurationResult.Failure.GenericError(tokenResult.message)
        }
      }
    }.collectLatest { configuration ->
      logger.debug("AI Service configuration: $configuration")
      change {
        // the entity may have been retracted while the configuration was being fetched
        if (this@AiServiceConfigurationProviderEntity.exists()) {
          // A newer combined value arriving before this runs cancels the pending write, because
          // collection uses collectLatest.
          this@AiServiceConfigurationProviderEntity.getRequired(Configuration).value = configuration
        }
      }
    }
  }
}
