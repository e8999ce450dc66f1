/*
 * Wraps an upstream string flow so collectors get only non-blank values, filtering through
 * NonBlankCollector each time collect runs.
 */
package fleet.ssh.frontend.mina

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FleetSshConnectionLaunchLoggingInvokeSuspendLambdaInlinedFilterClosure1x1x1(private val upstream: Flow<String>) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect(NonBlankCollector(collector))
  }
}
