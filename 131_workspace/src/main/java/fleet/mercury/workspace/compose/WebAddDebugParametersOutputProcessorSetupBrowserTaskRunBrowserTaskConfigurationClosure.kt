/*
 * Reads the root request's shared run node identity when invoked; the result is nullable, so
 * callers must handle a request without one.
 */
package fleet.mercury.workspace.compose

import fleet.common.run.api.RunTaskRequestEntity
import fleet.common.run.api.SharedRunNodeIdentity

internal class WebAddDebugParametersOutputProcessorSetupBrowserTaskRunBrowserTaskConfigurationClosure(
    private val rootRequestEntity: RunTaskRequestEntity,
) : () -> SharedRunNodeIdentity? {
    override fun invoke() = this@WebAddDebugParametersOutputProcessorSetupBrowserTaskRunBrowserTaskConfigurationClosure.rootRequestEntity.sharedRunNodeIdentity
}
