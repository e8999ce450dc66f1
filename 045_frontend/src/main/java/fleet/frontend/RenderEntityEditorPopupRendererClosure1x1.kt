/*
 * Builds an editor popup from a plugin factory, then rewraps its render function so drawing
 * happens under the contributing plugin's scope.
 */
package fleet.frontend

import fleet.kernel.plugins.PluginScope

import fleet.frontend.editor.components.EditorPopupEntity
import fleet.kernel.plugins.ContributionScope
import elnovia.ui.components.editor.EditorPopup

internal class RenderEntityEditorPopupRendererClosure1x1<T>(
  private val factory: (PluginScope, T) -> EditorPopup?,
  private val contributionScope: ContributionScope,
) : (EditorPopupEntity) -> EditorPopup? {
  override fun invoke(popupEntity: EditorPopupEntity): EditorPopup? {
    val popup = factory(contributionScope.contributorScope, uncheckedCast(popupEntity))
    // A null from the factory is returned as null; otherwise the copy's renderFn calls the
    // original popup's renderFn inside withPluginScope, and capturing popup, not the copy, keeps
    // the wrapper from calling itself.
    return popup?.copy(
      renderFn = {
        withPluginScope(contributionScope.contributorScope) {
          popup.renderFn(this)
        }
      }
    )
  }
}
