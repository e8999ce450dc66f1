/*
 * Header slot content that renders the search field bound to the given text input state, padded
 * 12dp left and right, 20dp above and 14dp below; the context argument is not used.
 */
package fleet.settings.plugin

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.components.TextInputData

internal class PluginsTabViewPluginsTabViewClosure1x2x1(private val textInputState: StateCell<TextInputData>) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(headerLayout: ElnoviaContext) {
    SearchField(textInputState, Modifier.padding(start = 12.dp, top = 20.dp, end = 12.dp, bottom = 14.dp))
  }
}
