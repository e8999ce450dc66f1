package fleet.frontend.ui.internal.inspector

internal class UIInspectorFocusTabClosure1x2(
    @JvmField val inspectorModel: UIInspectorModel,
) : Function0<Unit> {
  /**
   * Drops the focus loop rectangles when the tab goes away.
   */
  override operator fun invoke() {
    this.inspectorModel.invalidateFocusRects()
  }
}
