/*
 * Deletes every TerminalMarkerOverlayEntity within the given change scope, packaged as a singleton
 * function object.
 */
package fleet.frontend.run.impl.terminal.view

import com.jetbrains.rhizomedb.ChangeScope

internal object TerminalDebugDebugWorkerClosure3x1 : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    TerminalMarkerOverlayEntity.all().forEach(changeScope::delete)
  }

}
