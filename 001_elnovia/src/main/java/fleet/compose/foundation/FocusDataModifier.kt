package fleet.compose.foundation

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.OptOutFromScopes
import elnovia.ui.ElnoviaModifier
import elnovia.ui.core.DebugLocation

/**
 * Data class so two modifiers with the same block and flag compare equal.
 */
internal data class FocusDataModifier(
  val block: FocusDataContext.() -> Unit,
  private val override: Boolean,
) : ElnoviaModifier {

  override fun wrap(content: @Composable ElnoviaContext.() -> Unit, debugLocation: DebugLocation): @Composable ElnoviaContext.() -> Unit =
    @OptOutFromScopes {
      // when overriding, the data node is emitted after the wrapped content
      if (override) {
        content()
        this.focusData(block)
      }
      else {
        this.focusData(block)
        content()
      }
    }
}
