/*
 * Function object that creates a SharedSimpleProgressProvider entity tracking only the captured
 * progress, with the creation wrapped in change.shared.
 */
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.kernel.shared

internal class GlobalProgressProviderWithSharedProgressClosure2x1(private val progress: BackendProgress) : (ChangeScope) -> SharedSimpleProgressProvider {
  override fun invoke(change: ChangeScope): SharedSimpleProgressProvider = change.shared {
    new(SharedSimpleProgressProvider::class) {
      progresses = listOf(progress)
    }
  }

}
