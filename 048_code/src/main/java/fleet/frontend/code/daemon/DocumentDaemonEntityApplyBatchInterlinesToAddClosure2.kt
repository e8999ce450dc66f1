package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * A code vision highlight with nothing left to draw in an interline gets no interline.
 */
internal object DocumentDaemonEntityApplyBatchInterlinesToAddClosure2 : (DaemonApi.Highlight.CodeVisionInfo) -> Boolean {
  override fun invoke(it: DaemonApi.Highlight.CodeVisionInfo): Boolean = it.codeVisionElementData.isNotEmpty()
}
