/*
 * Creates a provider entity holding a nullable TBE machine config flow and starts a worker that
 * runs the entity's updater within withEntities. It also checks whether a TBE server URL may be
 * used.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.tbe.config.machine.TbeMachineConfig
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.withEntities
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import kotlinx.coroutines.flow.MutableStateFlow


fun ContributionScope.registerTbeMachineConfigProvider() {
    val entity = new(TbeMachineConfigProviderEntity) {
        // The flow starts at null until a value is set.
        it[TbeMachineConfigProviderEntity.MachineConfig] = MutableStateFlow<TbeMachineConfig?>(null)
    }
    worker("tbe machine config updater") { withEntities(entity) { entity.runUpdater() } }
}

internal fun isTbeServerUrlValid(tbeServerUrl: String) = tbeServerUrl.startsWith("https://", ignoreCase = true) ||
                                                         tbeServerUrl.startsWith("http://localhost:", ignoreCase = true) ||
                                                         tbeServerUrl.startsWith("http://localhost/", ignoreCase = true)
