package fleet.frontend.code.daemon

import fleet.protocol.code.daemon.DaemonApi

/**
 * Keeps the code vision entries that are drawn in an interline: run entries and custom gutter
 * entries go to the gutter instead.
 */
internal object DocumentDaemonEntityApplyBatchInterlinesToAddClosure : (DaemonApi.Highlight.CodeVisionInfo) -> DaemonApi.Highlight.CodeVisionInfo {
  override fun invoke(it: DaemonApi.Highlight.CodeVisionInfo): DaemonApi.Highlight.CodeVisionInfo =
    it.copy(codeVisionElementData = it.codeVisionElementData.filter { data ->
      data !is DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData &&
      data !is DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData
    })
}
