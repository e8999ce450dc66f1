/*
 * Function object that, within a change scope, creates one SimpleProgressProvider entity whose
 * progresses list holds only the captured backend progress.
 */
package fleet.common

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress

internal class GlobalProgressProviderWithProgressClosure2x1(private val progress: BackendProgress) : (ChangeScope) -> SimpleProgressProvider {
  override fun invoke(change: ChangeScope): SimpleProgressProvider = change.new(SimpleProgressProvider::class) {
    progresses = listOf(progress)
  }
}
