/*
 * Saves the default Docker path to the settings document and then clears the error state, in that
 * order, within one suspending call.
 */
package fleet.docker.frontend.settings

import fleet.frontend.settings.LazySettingsDocument
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.set

internal class DockerSettingsDockerPathInputModelOnInputClosure1x1(
  private val document: LazySettingsDocument,
  private val errorState: StateCell<String?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    document.savePathInSettings(getDockerPathDefaultValue())
    set(cell = errorState, x = null)
  }
}
