package fleet.frontend.ui.internal.inspector

internal class UIInspectorFocusTabClosure1x3x3(
    @JvmField val inspectorModel: UIInspectorModel,
) : Function1<Boolean, Unit> {
  override operator fun invoke(it: Boolean) {
    this.inspectorModel.isHighlightingFocusLoopEnabled.update { _ -> it }
  }
}
