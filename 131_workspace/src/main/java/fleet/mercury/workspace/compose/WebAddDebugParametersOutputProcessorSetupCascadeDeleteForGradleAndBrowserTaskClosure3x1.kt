/*
 * Registers, in one change, cascade deletion between the browser run node given as it and the
 * original Gradle run node.
 */
package fleet.mercury.workspace.compose

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.sharedCascadeDelete

internal class WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1(
    private val it: RunNodeEntity,
    private val originalTaskRunNodeEntity: RunNodeEntity,
) : (ChangeScope) -> Unit {
    // Deleting either run node deletes the other one as well
    override fun invoke(scope: ChangeScope) {
        // The two calls differ only in argument order; each registers one direction, so dropping
        // either leaves deletion one-way.
        scope.sharedCascadeDelete(this@WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1.it, this@WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1.originalTaskRunNodeEntity)
        scope.sharedCascadeDelete(this@WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1.originalTaskRunNodeEntity, this@WebAddDebugParametersOutputProcessorSetupCascadeDeleteForGradleAndBrowserTaskClosure3x1.it)
    }
}
