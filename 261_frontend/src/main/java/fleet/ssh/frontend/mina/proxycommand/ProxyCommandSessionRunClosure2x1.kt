package fleet.ssh.frontend.mina.proxycommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch

// Runs the session's reader and writer side by side and reports the session closed once both finish.
internal class ProxyCommandSessionRunClosure2x1(
  private val session: ProxyCommandSession,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Jobs are stored on the session before joining so other code can cancel them.
    session.readingJob = scope.launch { session.reader() }
    session.writingJob = scope.launch { session.writer() }
    // Waits for both jobs, so sessionClosed is reported only after reading and writing have both
    // ended, whichever finishes first.
    joinAll(session.readingJob, session.writingJob)
    session.ioHandler.sessionClosed(session)
  }
}
