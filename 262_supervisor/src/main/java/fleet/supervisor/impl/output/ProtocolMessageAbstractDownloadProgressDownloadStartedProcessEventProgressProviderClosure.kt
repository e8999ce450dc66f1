/*
 * Closure that keeps a BackendProgress and, given a change scope, creates a new
 * SimpleProgressProvider from it inside that scope on each call.
 */
package fleet.supervisor.impl.output

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.SimpleProgressProvider

internal class ProtocolMessageAbstractDownloadProgressDownloadStartedProcessEventProgressProviderClosure(
  private val progress: BackendProgress,
) : (ChangeScope) -> SimpleProgressProvider {
  override fun invoke(cs: ChangeScope): SimpleProgressProvider {
    return SimpleProgressProvider.new(cs, progress)
  }
}
