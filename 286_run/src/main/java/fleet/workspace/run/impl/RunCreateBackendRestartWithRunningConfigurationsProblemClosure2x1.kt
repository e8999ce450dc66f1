/*
 * Wraps one write for any caller that hands in a SharedChangeScope. Each invoke creates or updates
 * the smart mode problem for a backend restart while run configurations are still running, always
 * at Error severity, with a null second argument and the problemData fixed at construction.
 */
package fleet.workspace.run.impl

import fleet.common.run.impl.backendRestartWithRunningConfigurationsSmartModeProblem
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.util.openmap.SerializableOpenMap

internal class RunCreateBackendRestartWithRunningConfigurationsProblemClosure2x1(
    private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
) : (SharedChangeScope) -> SmartModeProblemEntity {
    override fun invoke(scope: SharedChangeScope): SmartModeProblemEntity {
        return scope.createOrUpdateSmartModeProblemEntity(backendRestartWithRunningConfigurationsSmartModeProblem, null, SmartModeProblemSeverity.Error, problemData)
    }
}
