/*
 * Pairs a quick fix with a DaemonApi service handle.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.topology.Service
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonApi.QuickFix

data class DaemonFix(val daemon: Service<DaemonApi>, val quickFix: QuickFix)
