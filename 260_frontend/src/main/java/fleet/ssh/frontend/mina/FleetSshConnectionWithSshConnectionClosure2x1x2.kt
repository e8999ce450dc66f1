/*
 * Keeps an SSH session alive by reconnecting in a loop: each pass waits the current delay, creates
 * a session, publishes it to sessionFlow and blocks until it closes. Failures before any session
 * was published, or after the scope stops, are rethrown. Later failures are logged and reported as
 * Connecting once, and the retry is backed off through delayStrategy. The status becomes Ready
 * only for an open session, and each closed session's SshClient is stopped before the next
 * attempt.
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
    var currentDelay = 0L
    while (true) {
      if (scope.isActive.not()) {
        return
      }

      delay(currentDelay)

      val result = runCatching {
        createSession(hostParams, hostConnectionScope)
      }

      result.onFailure { error ->
        // no session emitted, keep showing the initial error dialog
        if (sessionFlow.value == null || scope.isActive.not()) {
          if (error is CancellationException) job.cancel(error)
          throw error
        }

        val errorMessage = parse(error, hostParams)
        val message = "SSH connection failed. Current delay: $currentDelay. ${errorMessage.logMessage}"
        if (errorMessage.reportStatus == SshReports.SshStatus.UNKNOWN_ERROR) {
          logger.error(error) { message }
        }
        else {
          logger.warn(error) { message }
        }

        // show reconnecting only for the first delay state
        if (currentDelay == 0L) {
          hostStatusFlow.update { HostConnectionStatus.Connecting(errorMessage.title) }
        }

        // The next delay is derived from the previous one, and a success resets it to zero, so the
        // next failure shows Connecting again.
        currentDelay = delayStrategy.nextDelay(currentDelay)
      }.onSuccess { session ->
        currentDelay = 0L

        // retrigger connected state?
        sessionFlow.value = session

        if (session.isOpen) {
          hostStatusFlow.update { HostConnectionStatus.Ready }
        }

        try {
          // block till the session is closed.
          session.awaitSessionClose()
        } finally {
          // Sits in finally so the parent client is stopped even when awaiting the close throws,
          // for example on cancellation.
          val client = session.parentPropertyResolver as SshClient
          client.stop()
        }
      }
    }
  }
}
