/*
 * Given a Boolean, calls update on the highlighting-enabled state with a negating lambda.
 */
package fleet.frontend.ui.internal.inspector

internal class UIInspectorLayoutTabClosure1x4x1(
    @JvmField val inspectorModel: UIInspectorModel,
) : Function1<Boolean, Unit> {
  override operator fun invoke(it: Boolean) {
    this.inspectorModel.isHighlightingLayoutRectEnabled.update { !it }
  }
}
