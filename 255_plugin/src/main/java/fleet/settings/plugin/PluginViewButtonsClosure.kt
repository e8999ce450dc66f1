package fleet.settings.plugin

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.withModifier

/**
 * Stateless, so one shared instance serves every buttons box.
 */
internal object PluginViewButtonsClosure : @Composable (BoxScope) -> Unit {
  /**
   * The box must also be a ElnoviaContext, or the cast throws ClassCastException.
   */
  @Composable override fun invoke(box: BoxScope) {
    // Caps the buttons area at 250dp wide
    (box as ElnoviaContext).withModifier(Modifier.widthIn(max = 250.dp), PluginViewButtonsClosure1x1)
  }
}
