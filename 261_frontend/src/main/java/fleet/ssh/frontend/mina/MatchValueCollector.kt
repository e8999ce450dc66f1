/*
 * Unwraps each incoming Match and emits only its value downstream, one item out for each item in.
 */
package fleet.ssh.frontend.mina

import fleet.kernel.rete.Match
import fleet.ssh.frontend.SshHostParams
import kotlinx.coroutines.flow.FlowCollector

class MatchValueCollector(private val downstream: FlowCollector<SshHostParams>) :
  FlowCollector<Match<SshHostParams>> {
  override suspend fun emit(value: Match<SshHostParams>) {
    downstream.emit(value.value)
  }
}
