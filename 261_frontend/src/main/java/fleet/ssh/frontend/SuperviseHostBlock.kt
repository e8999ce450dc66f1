/*
 * Supervises one SSH host and turns the way supervision ends into reports, log entries and a scope
 * failure. It creates a connection status flow and an FSD-installation status flow and launches a
 * child job with them and the scope. That job is handed to use together with a second closure,
 * which gets the same flows, the host params, the ships callback and a shared flag. The flag
 * decides error handling: before connecting, cancellations and failures are reported as SSH-open
 * outcomes; afterwards, failures are only logged.
 */
package fleet.ssh.frontend

import fleet.kernel.rete.Query
import fleet.kernel.rete.first
import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.ShipsHost
import fleet.supervisor.api.SuperviseHostScope
import fleet.util.UID
import fleet.util.async.use
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

internal class SuperviseHostBlock(
  private val hostParams: Query<SshHostParams>,
  private val scope: SuperviseHostScope,
  private val supervisor: SshHostSupervisor,
  private val hostId: UID,
  private val hostShips: suspend CoroutineScope.(shipsHost: ShipsHost<SshWorkspaceParams>) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // This mutable box starts false and is shared between the second closure and the catch blocks
    // below.
    val wasConnected = Ref.BooleanRef()
    try {
      val connectionProgress = MutableStateFlow<HostConnectionStatus>(HostConnectionStatus.Ready)
      val fsdInstallationProgress = MutableStateFlow<HostConnectionStatus>(HostConnectionStatus.Ready)
      coroutineScope.launch(block = SshHostSupervisorSuperviseClosure2x1(connectionProgress, fsdInstallationProgress, scope))
        .use(SshHostSupervisorSuperviseClosure2x2(supervisor,
                                                  hostId,
                                                  hostParams,
                                                  connectionProgress,
                                                  fsdInstallationProgress,
                                                  wasConnected,
                                                  hostShips))
    }
    catch(ex: CancellationException) {
      if (logger.isInfoEnabled) {
        logger.info(ex.stackTraceToString())
      }
      // A cancellation before any connection is reported as a cancelled SSH open.
      if (!wasConnected.element) {
        reportSshOpened(hostParams.first(), SshReports.SshStatus.CANCEL)
      }

      // cancellation after a successful connection is swallowed while the scope is still active
      if (!coroutineScope.isActive || !wasConnected.element) {
        throw ex
      }
    }
    catch (cause: Throwable) {
      // parse combines the throwable with the current host params to give a report status, log
      // message, title and description.
      val parsed = cause.parse(hostParams.first())
      if (wasConnected.element) {
        if (logger.isWarnEnabled) {
          logger.warn(cause, "SSH terminated exceptionally after successful connection. Bug?\n${parsed.logMessage}")
        }
      } else {
        reportSshOpened(hostParams.first(), parsed.reportStatus)
        if (parsed.reportStatus == SshReports.SshStatus.UNKNOWN_ERROR) {
          if (logger.isErrorEnabled) {
            logger.error(cause, "Unknown SSH error")
          }
        } else {
          if (logger.isWarnEnabled) {
            logger.warn(cause, "SSH terminated exceptionally: ${parsed.logMessage}")
          }
        }
      }
      // Both branches end here, failing the supervise scope with the parsed title and description.
      scope.fail(parsed.title, parsed.description)
    }
  }
}
