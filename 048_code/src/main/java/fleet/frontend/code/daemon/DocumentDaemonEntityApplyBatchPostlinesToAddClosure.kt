package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * Only warnings and errors that carry a description are shown as postlines.
 */
internal object DocumentDaemonEntityApplyBatchPostlinesToAddClosure : (DaemonApi.Highlight.Markup) -> Boolean {
  override fun invoke(it: DaemonApi.Highlight.Markup): Boolean = isWarnOrError(it.severity) && it.description != null
}
