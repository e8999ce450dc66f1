/*
 * Creates, inside a shared change, the run request for the browser task from the given
 * configuration and returns it.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.shared

internal class WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure(
    private val runBrowserTaskConfiguration: RunTaskConfigEntity,
    private val rootRequestEntity: RunTaskRequestEntity,
) : (ChangeScope) -> RunTaskRequestEntity {
    override fun invoke(scope: ChangeScope) = scope.shared {
        RunTaskRequestEntity.new {
            it[RunTaskRequestEntity.runConfigEntityAttr] = this@WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure.runBrowserTaskConfiguration
            // The requestor is copied from the root Gradle request, so both requests share one
            // requestor.
            it[RunTaskRequestEntity.requestorAttr] = this@WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure.rootRequestEntity.requestor
            it[RunTaskRequestEntity.isHiddenAttr] = true
            it[RunTaskRequestEntity.activateRunTabAttr] = false
            // The run task comes from the same configuration stored above, so the request's config
            // and task stay consistent.
            it[RunTaskRequestEntity.runTaskAttr] = this@WebAddDebugParametersOutputProcessorSetupBrowserTaskBrowserRunTaskRequestEntityClosure.runBrowserTaskConfiguration.runTask
        }
    }
}
