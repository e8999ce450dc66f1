/*
 * A change-scope callback that overwrites a progress provider's progresses with a fixed list
 * captured at construction.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.BackendServiceGlobalProgressProvider

internal class BackendProgressBackendProgressUpdatingClosure2x1x1x1(
  private val progressProvider: BackendServiceGlobalProgressProvider,
  private val progresses: List<BackendProgress>
) : (ChangeScope) -> Unit {

  override fun invoke(changeScope: ChangeScope) {
    // The whole list is replaced, not merged, so earlier entries are dropped.
    progressProvider.progresses = progresses
  }
}
