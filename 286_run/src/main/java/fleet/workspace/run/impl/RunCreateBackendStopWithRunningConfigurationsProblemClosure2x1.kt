/*
 * Counterpart of the restart closure, but for a backend stop while run configurations are running.
 * Each invoke, given a SharedChangeScope, creates or updates that smart mode problem at Error
 * severity, passing null and the problemData captured when the object was built.
 */
package fleet.workspace.run.impl

import fleet.common.run.impl.backendStopWithRunningConfigurationsSmartModeProblem
import fleet.kernel.SharedChangeScope
import fleet.plugins.smartMode.common.SmartModeProblemDomain
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.util.openmap.SerializableOpenMap

internal class RunCreateBackendStopWithRunningConfigurationsProblemClosure2x1(
    private val problemData: SerializableOpenMap<SmartModeProblemDomain>,
) : (SharedChangeScope) -> SmartModeProblemEntity {
    override fun invoke(scope: SharedChangeScope): SmartModeProblemEntity {
        return scope.createOrUpdateSmartModeProblemEntity(backendStopWithRunningConfigurationsSmartModeProblem, null, SmartModeProblemSeverity.Error, problemData)
    }
}
