/*
 * Wraps the scope-level marker check in coroutineScope so a flow builder can call it, passing
 * itself as the collector for the Boolean results.
 */
package fleet.mercury.workspace.gradle

import fleet.api.FileAddress
import fleet.gradle.protocol.GradleRunTask
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.sync.Semaphore

internal suspend fun FlowCollector<Boolean>.androidPluginMarkerFlowBlock(fileAddress: FileAddress, androidSemaphore: Semaphore, gradleConfiguration: GradleRunTask) = coroutineScope {
  // coroutineScope returns only after all coroutines launched inside it have finished, including
  // the one launched by the scope block.
  androidPluginMarkerScopeBlock(fileAddress, androidSemaphore, gradleConfiguration, this@androidPluginMarkerFlowBlock)
}
