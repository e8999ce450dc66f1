package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext

/** Shows [builder]'s view with a "[text]: [count]" label over its bottom-start corner. */
@Composable
internal fun ElnoviaContext.withCount(count: Int, text: String, builder: @Composable (ElnoviaContext) -> Unit) {
  val context = this
  Box {
    Box(contentAlignment = Alignment.Center) {
      builder(context)
    }
    // The label box takes the size of the content, so it never makes the cell larger.
    Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.BottomStart) {
      context.UiText(text = "$text: $count", color = context.theme[ThemeKeys.textDimmed])
    }
  }
}
