/*
 * Scope for AnchorColumn content: widthAnchor chains AnchorModifier onto a modifier, and
 * ElnoviaContext members delegate to the wrapped context.
 */
package fleet.compose.theme.layout

import androidx.compose.ui.Modifier

import elnovia.ElnoviaContext

internal class AnchorColumnContext(elnoviaContext: ElnoviaContext) : AnchorColumnScope,
  ElnoviaContext by elnoviaContext {
  override fun Modifier.widthAnchor(): Modifier = this.then(AnchorModifier)
}
