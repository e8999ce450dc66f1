/*
 * Runs one chosen quick-fix action when invoked: it finds the document daemons tied to the current
 * editor's document and forwards the action to each daemon's API under the current user's id.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.EditorEntity
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.code.daemon.daemonApi
import fleet.frontend.user.currentUser
import fleet.protocol.code.daemon.DaemonApi
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

// Sends the LSP command of the quick fix to every daemon attached to the current editor's document.
internal class AltEnterPopupRunQuickFixActionsClosure10(
  private val currentEditor: AtomicReference<EditorEntity?>,
  private val action: DaemonApi.QuickFixResponseAction,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val userId = currentUser().userId
    // currentEditor must hold an editor when this runs, because a null value throws here.
    val daemons = lookupImpl(DbContext.threadBound.impl, AltEnterPopupRunQuickFixActionsClosure10x1,
                             currentEditor.get()!!.document, DocumentDaemonEntity::class) as Iterable<DocumentDaemonEntity>
    // The action must be an LspCommandAction or the cast throws; if no daemon is found, nothing is
    // sent.
    daemons.forEach { daemonEntity ->
      daemonEntity.daemonApi.executeLspCommand(userId, action as DaemonApi.LspCommandAction)
    }
  }
}
