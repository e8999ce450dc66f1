/*
 * Copies the embedded editor view's closing policy onto this view's closing-policy builder. This
 * view then follows the editor's rules for shortcut, button, menu and automatic closing.
 */
package fleet.imageviewer.frontend

import fleet.frontend.navigation.EditorLocation
import fleet.frontend.navigation.ViewClosingPolicyBuilder
import fleet.frontend.navigation.ViewEntity

internal class SvgImageEditorViewViewClosure2x5(private val editorView: ViewEntity<EditorLocation>) : (ViewClosingPolicyBuilder) -> Unit {
  override fun invoke(closingPolicyBuilder: ViewClosingPolicyBuilder) {
    // The provider runs once per invocation. The two lambdas below keep using that one policy
    // object rather than calling the provider again.
    val closingPolicy = editorView.closingPolicyDescriptor.provider()
    closingPolicyBuilder.allowClosingByShortcut = closingPolicy.allowClosingByShortcut
    closingPolicyBuilder.allowClosingByButton = closingPolicy.allowClosingByButton
    closingPolicyBuilder.allowClosingByMenuAction = closingPolicy.allowClosingByMenuAction
    closingPolicyBuilder.canBeAutomaticallyClosed { closingPolicy.canBeAutomaticallyClosed() }
    closingPolicyBuilder.onClose { closingPolicy.closeFn() }
  }
}
