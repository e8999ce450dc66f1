/*
 * A function object that runs inside a SharedChangeScope and creates a new RunTaskRequestEntity
 * for the browser task configuration it captured at construction. The new request copies its
 * requestor from the root request and returns the created entity to the caller.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope

internal class WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure1x1(
    private val runBrowserTaskConfiguration: RunTaskConfigEntity,
    private val rootRequestEntity: RunTaskRequestEntity,
) : ((SharedChangeScope) -> RunTaskRequestEntity) {
    // Creates a hidden browser run request that inherits the root request's requestor
    override fun invoke(scope: SharedChangeScope): RunTaskRequestEntity {
        return scope.new(RunTaskRequestEntity::class) {
            runConfigEntity = runBrowserTaskConfiguration
            requestor = rootRequestEntity.requestor
            hidden = true
            activateRunTab = false
            // runTask comes from the browser configuration rather than from the root request, so
            // this request runs the browser task.
            runTask = runBrowserTaskConfiguration.runTask
        }
    }
}
