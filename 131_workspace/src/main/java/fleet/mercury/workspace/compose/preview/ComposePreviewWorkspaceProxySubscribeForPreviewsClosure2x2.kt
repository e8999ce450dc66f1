package fleet.mercury.workspace.compose.preview

import kotlinx.coroutines.flow.FlowCollector

// Discards emitted values; only the collection itself matters.
internal object ComposePreviewWorkspaceProxySubscribeForPreviewsClosure2x2 : FlowCollector<Unit>{
  /**
   * Empty on purpose: Unit values carry no data.
   */
  override suspend fun emit(value: Unit) {
  }
}
