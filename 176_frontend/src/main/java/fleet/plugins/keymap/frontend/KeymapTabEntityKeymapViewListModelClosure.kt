/*
 * Renders one row of the keymap result list for a trigger. The trigger's bindings give a
 * description text, which goes with the chords and shared maps into the weighted main cell. A
 * fixed 7 dp gap follows, then either a 20 dp placeholder or the menu button with its closeable
 * popup. One shown state decides that choice and is handed to both the popup and its content.
 */
package fleet.plugins.keymap.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.keymap.KeymapBinding
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.Trigger
import elnovia.state
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.withCloseablePopup
import elnovia.ui.core.boundary
import elnovia.ui.withModifier

internal class KeymapTabEntityKeymapViewListModelClosure(
  private val triggerToKeymapBindings: Map<Trigger, List<KeymapBinding>>,
  private val keymapChanger: JsonKeymapChanger,
  private val keymapTab: KeymapTabEntity,
  private val userChangesTriggerSet: Set<Trigger>,
  private val searchType: SearchType,
  private val triggerToActions: Map<Trigger, List<Action>>,
  private val visibleResultListItemMenuButtonCount: MutableState<Int>,
) : @Composable (ElnoviaContext, TriggerItem, ListItemOpts) -> Unit {
  @Composable override fun invoke(cx: ElnoviaContext, item: TriggerItem, opts: ListItemOpts) {
    // A trigger without bindings gets an empty set instead of null; the set also drops repeated
    // bindings before they are counted.
    val keymapBindings = triggerToKeymapBindings[item.trigger]?.toSet() ?: setOf()
    val text = when (keymapBindings.size) {
      0 -> ""

      // One binding shows only its source, first letter capitalised; two or more give "X is A, Y
      // is B", one chord and source per binding.
      1 -> keymapBindings.single().source.presentationText.replaceFirstChar { it.uppercase() }

      else -> keymapBindings.joinToString(separator = ", ") {
        "${it.chord.presentableText()} is ${it.source.presentationText}"
      }
    }
    cx.Row(verticalAlignment = Alignment.CenterVertically) {
      // Chords come from the list, not the set, so they keep binding order and any repeats.
      val chords = triggerToKeymapBindings[item.trigger]?.map { it.chord } ?: emptyList()
      val trigger = item.trigger
      // Weight 1 lets the main cell take all the width left over by the gap and the menu area.
      withModifier(
        Modifier.weight(1F),
        KeymapTabEntityKeymapViewListModelClosure1x1x1(
          keymapChanger,
          keymapTab,
          trigger,
          chords,
          userChangesTriggerSet,
          opts,
          text,
          searchType,
          item,
          triggerToActions,
        ),
      )
      Spacer(Modifier.width(7.dp))
      boundary {
        val shown = state(KeymapTabEntityKeymapViewListModelShownClosure1x1x2x1)
        // The button shows while the row is hovered, selected or under the cursor, and also stays
        // while its popup is open, because shown is checked too.
        if (!opts.isHovered && !opts.isSelected && !opts.isCursor && !read(shown)) {
          // keep the menu button's place while the button is hidden
          Spacer(Modifier.width(20.dp))
        }
        else {
          val position = PopupPosition(place = PopupPlace.Right, direction = PopupDirection.TopToBottom)
          withCloseablePopup(
            shown,
            KeymapTabEntityKeymapViewListModelClosure1x1x2x1(
              keymapChanger,
              keymapTab,
              trigger,
              chords,
              userChangesTriggerSet,
            ),
            position,
            content = KeymapTabEntityKeymapViewListModelClosure1x1x2x2(
              shown,
              visibleResultListItemMenuButtonCount,
            ),
          )
        }
      }
    }
  }
}
