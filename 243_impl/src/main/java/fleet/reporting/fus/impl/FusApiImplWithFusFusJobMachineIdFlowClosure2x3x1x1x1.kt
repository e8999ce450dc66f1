/*
 * Derives a machine id for one FUS kind from a config. The salt comes from the config and the
 * recorder id from the kind. Both are combined through the injected generator.
 */
package fleet.reporting.fus.impl

import com.jetbrains.fus.reporting.model.config.v4.EventLogConfigVersions
import fleet.dock.connectors.fus.FusApiKind

/**
 * Generates salted machine id from config.
 */
internal class FusApiImplWithFusFusJobMachineIdFlowClosure2x3x1x1x1(private val anonymizedMachineIdGenerator: (String, String) -> String,
                                                                     private val fusKind: FusApiKind) :
  suspend (EventLogConfigVersions) -> String {
  override suspend fun invoke(config: EventLogConfigVersions): String =
    generateMachineId(anonymizedMachineIdGenerator, fusKind.recorderId, saltFromConfig(config))
}
