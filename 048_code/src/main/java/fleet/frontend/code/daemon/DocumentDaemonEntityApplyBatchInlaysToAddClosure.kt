package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * Inlay hints and code vision entries make inlays; other highlights do not.
 */
internal object DocumentDaemonEntityApplyBatchInlaysToAddClosure : (DaemonApi.Highlight) -> Boolean {
  override fun invoke(it: DaemonApi.Highlight): Boolean =
    it is DaemonApi.Highlight.InlayHint || it is DaemonApi.Highlight.CodeVisionInfo
}
