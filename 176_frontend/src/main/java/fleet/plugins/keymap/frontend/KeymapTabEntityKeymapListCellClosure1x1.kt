package fleet.plugins.keymap.frontend

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.Trigger
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.shortcutLabel
import elnovia.ui.events.Chord

/**
 * The content of one keymap row: the trigger's presentable name, with the search matches marked
 * when searching by action, and then the shortcuts bound to it, one label per chord.
 */
internal class KeymapTabEntityKeymapListCellClosure1x1(
  private val opts: ListItemOpts,
  private val item: TriggerItem,
  private val triggerToActions: Map<Trigger, List<Action>>,
  private val searchType: SearchType,
  private val chords: List<Chord>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    with(withModifier) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // Matches are only marked in the name while the search runs over names; in shortcut mode
        // the query is a chord, which the name does not contain.
        val matcher = opts.matcher.takeIf { searchType == SearchType.BY_TRIGGER }
        UiText(buildStringWithMatcher(item.trigger.presentableName(triggerToActions), matcher), modifier = Modifier.weight(1f))
        chords.forEach { chord ->
          Spacer(Modifier.width(8.dp))
          shortcutLabel(chord)
        }
      }
    }
  }
}
