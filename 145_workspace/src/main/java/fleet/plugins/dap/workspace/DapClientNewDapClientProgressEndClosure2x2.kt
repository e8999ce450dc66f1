/*
 * Removes a progress provider from the database when a progress ends, as a change function.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.SimpleProgressProvider

internal class DapClientNewDapClientProgressEndClosure2x2(private val progressProvider: SimpleProgressProvider?) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    // A null provider leaves nothing to delete, so the call does nothing.
    progressProvider?.let {
      changeAsync.delete(it)
    }
  }
}
