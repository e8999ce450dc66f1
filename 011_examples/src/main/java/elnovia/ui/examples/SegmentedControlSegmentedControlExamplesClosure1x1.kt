package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.segmented.SegmentedButton
import fleet.compose.theme.components.segmented.SingleChoiceSegmentedButtonRow
import elnovia.ElnoviaContext

/**
 * A single-choice segmented row of three options; clicking a segment selects it.
 */
internal object SegmentedControlSegmentedControlExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  private val options = listOf("Day", "Week", "Month")

  @Composable
  override fun invoke(context: ElnoviaContext) {
    val selected = context.remember { mutableStateOf(0) }
    context.SingleChoiceSegmentedButtonRow {
      options.forEachIndexed { index, option ->
        SegmentedButton(
          selected = selected.value == index,
          onClick = { selected.value = index },
          label = { UiText(option) },
        )
      }
    }
  }
}
