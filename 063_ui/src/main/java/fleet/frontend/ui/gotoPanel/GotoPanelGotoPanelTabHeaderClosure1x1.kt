/*
 * Composable tab header content that shows the factory's trigger as a shortcut label, padded 4 dp
 * at the start.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.shortcutLabel
import elnovia.ui.withModifier

internal class GotoPanelGotoPanelTabHeaderClosure1x1(private val baseScope: GotoProviderFactory<*>) : @Composable (AnimatedVisibilityScope) -> Unit {
  @Composable
  override fun invoke(scope: AnimatedVisibilityScope) {
    // If the animated scope is not an ElnoviaContext, ElnoviaContext.Root is used instead.
    withModifier((scope as? ElnoviaContext) ?: ElnoviaContext.Root, Modifier
                         .padding(start = 4.dp)) {
      // A null trigger throws NullPointerException here.
      shortcutLabel(baseScope.trigger!!)
    }
  }
}
