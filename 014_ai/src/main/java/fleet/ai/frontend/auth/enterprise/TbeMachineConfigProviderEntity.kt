/*
 * Keeps this entity's machine-config flow in step with the TBE settings. runUpdater waits until
 * the local host filesystem and the settings provider entity exist, then watches the settings'
 * machineConfigFile path. Each distinct path is read, parsed and checked, and the result, or null,
 * is written into the MachineConfig flow.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.singleOrNull
import com.jetbrains.tbe.config.machine.TbeMachineConfig
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.api.readFile
import fleet.common.topology.localHost
import fleet.kernel.waitForNotNull
import fleet.util.async.catching
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

data class TbeMachineConfigProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<TbeMachineConfigProviderEntity>(TbeMachineConfigProviderEntity::class, ::TbeMachineConfigProviderEntity) {
    /**
     * Typed as a read-only StateFlow, but runUpdater casts it to MutableStateFlow to publish
     * values, so the stored flow must be mutable.
     */
    val MachineConfig = requiredTransient<StateFlow<TbeMachineConfig?>>("machineConfig")
  }

  val machineConfigState: StateFlow<TbeMachineConfig?> by MachineConfig

  /**
   * Suspends until both dependencies exist, then keeps collecting the settings flow.
   */
  suspend fun runUpdater() {
    val localHostFsService = waitForNotNull { localHost()?.fs }
    val finalSettingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }

    // Re-read the machine config whenever the configured file path changes
    finalSettingsProvider.settingsState
      .map { it?.machineConfigFile }
      .distinctUntilChanged()
      .map { rawPath ->
        val machineConfigFile = rawPath?.let { ProtocolPath.ofOrNull(it, localHostFsService.os) }
        // A missing or unparsable path gives null without any read, which clears the published
        // config.
        machineConfigFile?.let { path ->
          when (val content = localHostFsService.readFile(path)) {
            is RpcResult.Success -> {
              // Parse errors are logged and turned into null, so one bad file does not stop the
              // flow.
              catching {
                readMachineConfig(content)
              }.getOrElse {
                logger.warn(it, "Failed to parse TBE Machine configuration file")
                null
              }?.takeIf { config ->
                config.tbeServerUrl.isTbeServerUrlValid().also {
                  // A config whose server URL fails the check is dropped, the same as having no
                  // file.
                  if (!it) {
                    logger.warn("Invalid JetBrains IDE Services URL from configuration. It must be specified and use https:// or point to setup on localhost but was ${config.tbeServerUrl}")
                  }
                }
              }
            }

            is RpcResult.Failure -> {
              // Read failures are logged only at debug level, and the null clears any earlier
              // config.
              logger.debug(content.error.ioException(), "Failed to read TBE Machine configuration from $path")
              null
            }
          }
        }
      }
      .collectLatest { config ->
        (machineConfigState as MutableStateFlow<TbeMachineConfig?>).value = config
      }
  }
}
