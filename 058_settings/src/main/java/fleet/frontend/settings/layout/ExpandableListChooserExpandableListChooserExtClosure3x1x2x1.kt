/*
 * Builds the menu action for one chooser item: its texts come from the supplied functions, and
 * choosing it calls onSelectedChange with that item. When the item equals currentItem, the action
 * is also stored in the shared AtomicReference so the caller can read back the current item's
 * entry.
 */
package fleet.frontend.settings.layout

import fleet.compose.theme.components.MenuItem
import java.util.concurrent.atomic.AtomicReference

internal class ExpandableListChooserExpandableListChooserExtClosure3x1x2x1<T>(
  private val presentationFn: (T) -> String?,
  private val descriptionFn: (T) -> String?,
  private val tooltipTextFn: (T) -> String?,
  private val secondaryTextFn: (T) -> String?,
  private val onSelectedChange: (T) -> Unit,
  private val currentItem: T?,
  private val currentItemMenuItem: AtomicReference<MenuItem.Action?>,
) : (T) -> MenuItem.Action {
  override operator fun invoke(item: T): MenuItem.Action {
    val action = MenuItem.Action(
      text = presentationFn(item),
      description = descriptionFn(item),
      tooltipText = tooltipTextFn(item),
      secondaryText = secondaryTextFn(item),
      onSelected = ExpandableListChooserExpandableListChooserExtClosure3x1x2x1x1(onSelectedChange, item),
    )
    action.also {
      // Compared with equals: a null currentItem matches only a null item, and if several items
      // match, the last action built overwrites earlier ones.
      if (item == currentItem) {
        currentItemMenuItem.set(action)
      }
    }
    return action
  }
}
