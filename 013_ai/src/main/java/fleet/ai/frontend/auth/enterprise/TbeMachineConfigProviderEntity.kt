/*
 * Keeps a transient StateFlow on this Rhizome entity in step with the TBE machine configuration
 * file whose path comes from TbeSettingsProviderEntity. runUpdater turns each new path into a
 * read, a parse and a server URL check. It then publishes the resulting config, or null, into that
 * flow. The updater casts the stored flow to MutableStateFlow, so whoever creates the entity must
 * store a mutable one.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import com.jetbrains.tbe.config.machine.TbeMachineConfig

import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.api.readFile
import fleet.common.FsService
import fleet.kernel.waitForNotNull
import fleet.util.async.catching

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

@Version("1")
data class TbeMachineConfigProviderEntity(override val eid: EID) : Entity {

  companion object : EntityType<TbeMachineConfigProviderEntity>(TbeMachineConfigProviderEntity::class, ::TbeMachineConfigProviderEntity) {
    /**
     * Holds the flow object itself, not a snapshot, so readers can collect later updates.
     */
    val MachineConfig = requiredTransient<StateFlow<TbeMachineConfig?>>("machineConfig")
  }

  /**
   * Current machine configuration, or null if no path is set or the file could not be read or is invalid.
   */
  val machineConfigState: StateFlow<TbeMachineConfig?> by MachineConfig

  /**
   * Suspends until the local file service and settings entity both exist, then keeps collecting
   * for as long as the settings flow emits.
   */
  suspend fun runUpdater() {
    val fsService = waitForNotNull { FsService.localOrNull() }
    val settingsProvider = waitForNotNull { TbeSettingsProviderEntity.singleOrNull() }
    // Because of distinctUntilChanged, the file is reread only when the path value changes, not
    // when other settings change.
    settingsProvider
      .settingsState
      .map { it?.machineConfigPath }
      .distinctUntilChanged()
      .map { rawPath ->
        val path = rawPath?.let { ProtocolPath.ofOrNull(it, fsService.os) }
        when {
          // A missing path, or one ProtocolPath.ofOrNull rejects for the local OS, clears the
          // state.
          path == null -> {
            null
          }
          else -> {
            when (val result = fsService.readFile(path)) {
              is RpcResult.Success -> catching {
                // Read or parse exceptions are caught here and reach onFailure, which yields null.
                result.value.readText().parseTbeJson<TbeMachineConfig>()
              }.fold(
                onSuccess = { config ->
                  val tbeServerUrl = config.tbeServerUrl
                  when {
                    // A parsed config with a rejected server URL becomes null rather than keeping
                    // the previous value.
                    isTbeServerUrlValid(tbeServerUrl) -> config
                    else -> {
                      logger.warn("Invalid JetBrains IDE Services URL from configuration. It must be specified and use https:// or point to setup on localhost but was $tbeServerUrl")
                      null
                    }
                  }
                },
                onFailure = {
                  logger.warn(it, "Failed to parse TBE Machine configuration file")
                  null
                }
              )
              is RpcResult.Failure -> {
                logger.warn(result.error.ioException(), "Failed to read TBE Machine configuration from $path")
                null
              }
            }
          }
        }
      }
      .collectLatest {
        (machineConfigState as MutableStateFlow<TbeMachineConfig?>).value = it
      }
  }
}
