/*
 * Suspend callback bound to one provider and one progress; each invocation asks that provider to
 * resume the progress, identified by its id.
 */
package fleet.frontend.ui.layout.window

import fleet.api.BackendProgress
import fleet.common.GlobalProgressProvider

import kotlinx.coroutines.CoroutineScope

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x1x3x1x1(
  private val provider: GlobalProgressProvider,
  private val progress: BackendProgress,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    provider.resumeProgress(progress.id)
  }
}
