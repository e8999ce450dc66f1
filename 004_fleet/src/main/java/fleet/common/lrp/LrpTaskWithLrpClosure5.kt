/*
 * Deletes the captured task inside a shared block opened on whatever ChangeScope it is handed.
 */
package fleet.common.lrp

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.shared

internal class LrpTaskWithLrpClosure5(private val task: LrpTask) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.shared {
      delete(task)
    }
  }
}
