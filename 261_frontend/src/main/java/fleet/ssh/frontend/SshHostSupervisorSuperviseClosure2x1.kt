/*
 * Reports a single host status by combining the connection status flow and the fsd status flow.
 */
package fleet.ssh.frontend

import fleet.supervisor.api.HostConnectionStatus
import fleet.supervisor.api.SuperviseHostScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

internal class SshHostSupervisorSuperviseClosure2x1(private val connectionStatusFlow: MutableStateFlow<HostConnectionStatus>, private val fsdStatusFlow: MutableStateFlow<HostConnectionStatus>, private val superviseScope: SuperviseHostScope) : suspend (CoroutineScope) -> Unit {
  /**
   * For example, if the connection is Ready and the fsd flow holds another status, that status is
   * reported. collectLatest cancels a reportStatus call that is still running when a newer
   * combined value arrives.
   */
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The connection status wins unless it is ready; then the fsd status is reported.
    connectionStatusFlow.combine(fsdStatusFlow) { c, f -> c.takeIf { it != HostConnectionStatus.Ready } ?: f }
      .collectLatest { superviseScope.reportStatus(it) }
  }
}
