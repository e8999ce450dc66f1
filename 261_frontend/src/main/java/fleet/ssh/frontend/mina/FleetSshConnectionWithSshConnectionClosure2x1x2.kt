/*
 * Keeps an SSH session to the given host alive and reconnects after drops, waiting longer after
 * each failure. Each pass creates a session, publishes it in sessionFlow and marks the host Ready
 * if it is open. It then waits for the session to close, stops its client and loops. A failure
 * before any session was published ends the loop by rethrowing. Later failures are logged, set
 * Connecting once, and grow the delay through delayStrategy.
 */
package fleet.ssh.frontend.mina

import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import fleet.ssh.frontend.SshReports
import fleet.ssh.frontend.parse
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.async.DelayStrategy
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import org.apache.sshd.client.SshClient
import org.apache.sshd.client.session.ClientSession

internal class FleetSshConnectionWithSshConnectionClosure2x1x2(
  private val scope: CoroutineScope,
  private val sessionFlow: MutableStateFlow<ClientSession?>,
  private val hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  private val hostConnectionScope: HostConnectionScope,
  private val job: Job,
  private val delayStrategy: DelayStrategy,
) : suspend (SshHostParams) -> Unit {
  override suspend fun invoke(hostParams: SshHostParams) {
    // Zero means the first attempt, and the first attempt after any successful session closes,
    // starts without waiting.
    var currentDelay = 0L
    while (scope.isActive) {
      delay(currentDelay)
      // Only createSession is guarded, so an exception from awaitSessionClose or stop in the
      // success branch leaves this function instead of being retried.
      runCatching {
        createSession(
          hostParams = hostParams,
          hostConnectionScope = hostConnectionScope,
        )
      }.fold(
        onSuccess = { newSession ->
          currentDelay = 0L
          sessionFlow.value = newSession
          //report that the client is connected only if the session is already open
          if (newSession.isOpen) {
            hostStatusFlow.update { HostConnectionStatus.Ready }
          }
          try {
            // The finally stops the client even when this wait is cancelled; after a normal close
            // the loop reconnects at once.
            newSession.awaitSessionClose()
          } finally {
            (newSession.parentPropertyResolver as SshClient).stop()
          }
        },
        onFailure = { err ->
          if (sessionFlow.value == null || !scope.isActive) {
            // sessionFlow is never reset to null here, so once one session has been published,
            // later failures retry instead of reaching this branch.
            if (err is CancellationException) {
              // Coroutine cancellation uses this same exception type, so a cancelled attempt also
              // cancels job before rethrowing.
              job.cancel(err)
            }
            throw err
          }
          val errorInfo = err.parse(hostParams)
          val msg = "SSH connection failed. Current delay: $currentDelay. ${errorInfo.logMessage}"
          if (errorInfo.reportStatus == SshReports.SshStatus.UNKNOWN_ERROR) {
            // Only failures classified as UNKNOWN_ERROR log at error level; every other
            // classification logs as a warning.
            if (logger.isErrorEnabled) {
              logger.error(err, msg)
            }
          }
          else if (logger.isWarnEnabled) {
            logger.warn(err, msg)
          }
          if (currentDelay == 0L) {
            // The status changes only while the delay is still zero, on the first failure; the
            // delay grows on every failure.
            hostStatusFlow.update {
              HostConnectionStatus.Connecting(errorInfo.title)
            }
          }
          currentDelay = delayStrategy.nextDelay(currentDelay)
        })
    }
  }
}
