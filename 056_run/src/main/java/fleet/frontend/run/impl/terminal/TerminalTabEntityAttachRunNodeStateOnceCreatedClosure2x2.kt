/*
 * Change callback that sets the terminal tab's error flag within the given change scope.
 */
package fleet.frontend.run.impl.terminal

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

internal class TerminalTabEntityAttachRunNodeStateOnceCreatedClosure2x2(private val terminalEntity: TerminalTabEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    // Skips tabs that were already deleted.
    if (terminalEntity.exists()) {
      scope[terminalEntity, TerminalTabEntity.hasErrorAttr] = true
    }
  }
}
