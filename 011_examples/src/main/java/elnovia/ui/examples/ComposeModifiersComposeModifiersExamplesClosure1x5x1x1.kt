package elnovia.ui.examples

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.textInput
import elnovia.ui.components.textInputModel
import elnovia.ui.withModifier

/**
 * Content of the conditional-modifiers Box: a text field wrapped in a padded, bordered and tinted modifier while the
 * flag is set, and in none while it is not. The model is made once above the switch, so what was typed stays.
 */
internal class ComposeModifiersComposeModifiersExamplesClosure1x5x1x1(
  private val shouldSetModifiersState: MutableState<Boolean>,
) : @Composable (BoxScope) -> Unit {
  @Composable override fun invoke(scope: BoxScope) {
    val context = scope as? ElnoviaContext ?: ElnoviaContext.Root
    val model = context.textInputModel("Type here")
    val modifier = if (shouldSetModifiersState.value) {
      Modifier.border(2.dp, Color.Red).background(Color(0x2200FF00)).padding(8.dp)
    }
    else {
      Modifier
    }
    withModifier(context, modifier) {
      textInput(model, Modifier.width(240.dp))
    }
  }
}
