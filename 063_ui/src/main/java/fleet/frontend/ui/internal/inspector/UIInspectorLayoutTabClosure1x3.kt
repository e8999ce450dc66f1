/*
 * Asks the inspector model to invalidate its highlighted rectangle; it takes no input.
 */
package fleet.frontend.ui.internal.inspector

internal class UIInspectorLayoutTabClosure1x3(
    @JvmField val inspectorModel: UIInspectorModel,
) : Function0<Unit> {
  override operator fun invoke() {
    this.inspectorModel.invalidateHighlightedRect()
  }
}
