/*
 * Change callback that, in the shared scope, deletes the request's run node; it does nothing if
 * the request is gone or has no node.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.shared

internal class TerminalTabEntityCreateTerminalTabEntityClosure3x1x1(
  private val request: RunTaskRequestEntity,
) : (ChangeScope) -> Unit {

  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.shared {
      val entity = if (request.exists()) request else null
      entity?.runNodeEntity?.let { delete(it) }
    }
  }
}
