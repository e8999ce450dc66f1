package fleet.frontend.ui.db

import com.jetbrains.rhizomedb.ChangeScope
import elnovia.ReadScope

/**
 * Reads the current value, applies f, and writes the result inside the same change.
 */
private class DbCellChangeAction(
  private val write: (ChangeScope, Any?) -> Unit,
  private val f: Function1<Any?, *>,
  private val read: (ReadScope) -> Any?,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // `oldValue` read doesn't need to be instrumented since it's performed in an empty context
    val oldValue = read(ReadScope.empty)
    // `newValue` doesn't depend on any data as it just applies a lambda to the `oldValue` (which was already read in the empty ctx above)
    val newValue = f(oldValue)
    write(changeScope, newValue)
  }
}
