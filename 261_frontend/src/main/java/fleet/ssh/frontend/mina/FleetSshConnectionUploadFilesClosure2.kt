package fleet.ssh.frontend.mina

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import org.apache.sshd.scp.client.ScpClient

/** Uploads [mapping] by scp over the connection's current session (waiting for one), with the options the flags ask for. */
internal class FleetSshConnectionUploadFilesClosure2(
  private val recursive: Boolean,
  private val targetIsDirectory: Boolean,
  private val preserveAttributes: Boolean,
  private val connection: FleetSshConnection,
  private val progressProvider: SimpleProgressProvider?,
  private val mapping: Map<Path, ProtocolPath>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val options = buildList {
      if (recursive) add(ScpClient.Option.Recursive)
      if (targetIsDirectory) add(ScpClient.Option.TargetIsDirectory)
      if (preserveAttributes) add(ScpClient.Option.PreserveAttributes)
    }
    val session = connection.latestSession.filterNotNull().first()
    FleetSshConnectionUploadFilesClosure2x1(progressProvider, scope, mapping, options)(session)
  }
}
