/*
 * Lays out a selection container by calling SimpleLayout. The modifier chain puts the caller's
 * modifier first, then the selection manager's modifier, then the container's actions. The
 * children are wrapped in SelectionContainerSimpleLayoutLambda, so they are placed inside a
 * boundary.
 */
package fleet.compose.foundation.text.selection

import androidx.compose.ui.Modifier

@Suppress("invisible_reference", "invisible_member")
internal class SelectionContainerElnoviaSelectionContainerClosure2x1(
  private val modifier: Modifier,
  private val manager: androidx.compose.foundation.text.selection.SelectionManager,
  private val children: Function1<elnovia.ElnoviaContext, Unit>,
) : Function1<elnovia.ElnoviaContext, Unit> {
  override operator fun invoke(compositionLocalProvider: elnovia.ElnoviaContext) {
    androidx.compose.foundation.text.selection.SimpleLayout(compositionLocalProvider, modifier.then(manager.modifier).selectionContainerActions(manager), SelectionContainerSimpleLayoutLambda(children))
  }
}
