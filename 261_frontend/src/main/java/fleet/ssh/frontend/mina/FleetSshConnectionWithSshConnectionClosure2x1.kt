/*
 * Runs one SSH host's connection loop inside the caller's coroutine. It watches the host's
 * parameter query and hands each parameter value to a handler, together with the session flow, the
 * status flow, a host scope and a retry delay.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.Query
import fleet.kernel.rete.matchesFlow
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.SshHostParams
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import fleet.util.async.DelayStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.job
import org.apache.sshd.client.session.ClientSession

/**
 * Used as a function value, so invoke suspends until the parameter collection ends or its
 * coroutine is cancelled.
 */
internal class FleetSshConnectionWithSshConnectionClosure2x1(
  private val pluginScope: PluginScope,
  private val hostId: UID,
  private val hostStatusFlow: MutableStateFlow<HostConnectionStatus>,
  private val paramsQuery: Query<SshHostParams>,
  private val sessionFlow: MutableStateFlow<ClientSession?>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val delay = DelayStrategy.exponential(500L, 15000L)
    // Placing this job into the plugin context makes the host scope's work children of the
    // connection coroutine, so cancelling it stops that work too.
    val connectionJob = currentCoroutineContext().job
    // Conflation keeps only the newest parameters when values arrive faster than the handler
    // consumes them.
    val sshHostConnectionScope = HostConnectionScope(
      /*coroutineContext = */pluginScope.coroutineContext + connectionJob,
      hostId = hostId,
      statusFlow = hostStatusFlow
    )

    // a new set of host params cancels the running connection attempt and starts over
    FleetSshConnectionWithSshConnectionInvokeSuspendInlinedMapClosure2x1x1(paramsQuery.matchesFlow())
      .conflate()
      .collectLatest(
        FleetSshConnectionWithSshConnectionClosure2x1x2(
          scope,
          sessionFlow,
          hostStatusFlow,
          sshHostConnectionScope,
          connectionJob,
          delay
        )
      )
  }
}
