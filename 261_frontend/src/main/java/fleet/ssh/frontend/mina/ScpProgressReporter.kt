/*
 * Shows which file an SCP transfer is on by writing that file's path into a shared progress value.
 * Each file-start event launches a coroutine that replaces the current progress with a copy in
 * which only the file field changes.
 */
package fleet.ssh.frontend.mina

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.common.SimpleProgressProvider
import fleet.common.update
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.apache.sshd.common.session.Session
import org.apache.sshd.scp.common.ScpTransferEventListener
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermission

internal class ScpProgressReporter(
  private val progressProvider: SimpleProgressProvider,
  private val coroutineScope: CoroutineScope,
) : ScpTransferEventListener {
  override fun startFileEvent(session: Session, op: ScpTransferEventListener.FileOperation, file: Path, length: Long, perms: Set<PosixFilePermission>) {
    // The event returns without waiting for this update to run.
    coroutineScope.launch {
      progressProvider.update { _: ChangeScope, cp: BackendProgress ->
        cp.copy(file = file.toString())
      }
    }
  }
}
