/*
 * Wraps a call to runComposeResourcesGenTask as a suspend block that takes a CoroutineScope,
 * pairing the change event's project root with one module path; the scope argument is ignored.
 */
package fleet.mercury.workspace.compose.resources

import fleet.api.FileAddress
import fleet.mercury.common.compose.resources.ComposeResourcesChangedEvent
import kotlinx.coroutines.CoroutineScope

internal class MercuryComposeResourcesRunComposeResourcesGenTaskForModulesClosure2x1x1(
  private val change: ComposeResourcesChangedEvent.ChangedMade,
  private val modulePath: FileAddress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    runComposeResourcesGenTask(change.projectRoot, modulePath)
  }
}
