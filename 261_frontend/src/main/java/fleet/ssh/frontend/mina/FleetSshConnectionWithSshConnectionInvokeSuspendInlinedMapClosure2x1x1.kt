/*
 * Turns a flow of Match results into a flow of their SshHostParams values, unwrapping each item
 * through MatchValueCollector when collected.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.rete.Match
import fleet.ssh.frontend.SshHostParams
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FleetSshConnectionWithSshConnectionInvokeSuspendInlinedMapClosure2x1x1(private val upstream: Flow<Match<SshHostParams>>) : Flow<SshHostParams> {
  override suspend fun collect(collector: FlowCollector<SshHostParams>) {
    upstream.collect(MatchValueCollector(collector))
  }
}
