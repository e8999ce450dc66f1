/*
 * Base for goto-panel providers whose items each render as one fixed-height row, with a name plus
 * an optional icon, trailing text, right-aligned text and tooltip. Subclasses supply these through
 * the overridable hooks, and this class uses them for both filtering and drawing. An item matches
 * if its name or any synonym matches, and drawing highlights matched characters in the name, tail
 * and right text.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.ThemeKey
import elnovia.ui.components.list.ListItemOpts

abstract class GotoProviderWithSimpleList<T> : GotoProviderWithList<T>() {
  abstract fun itemName(item: T): String
  open fun synonyms(item: T): List<String> = emptyList()
  open fun itemIcon(item: T): ThemeKey<String>? = null
  open fun tailText(item: T): String? = null
  open fun rightText(item: T): String? = null
  open fun tooltip(item: T): String? = null
  /**
   * No item is ever filtered out of selection here; subclasses override to disable rows.
   */
  override fun ReadScope.isSelectable(item: T): Boolean = true
  // Every row has the same fixed height
  override fun ReadScope.heightKey(item: T): Any = "constant"
  override fun matches(item: T, matcher: GotoMatcher): Boolean {
    // The name is tried first, and synonyms only if it fails. A row matched only by a synonym
    // shows no highlighted characters, since only the name, tail and right text are drawn.
    return matcher.matches(itemName(item)) || synonyms(item).any { matcher.matches(it) }
  }

  @Composable
  override fun ElnoviaContext.renderItem(
    item: T,
    opts: ListItemOpts,
    matcher: GotoMatcher
  ) {
    // The fixed 24dp row height agrees with the constant height key.
    gotoPanelListCell(
      opts = opts,
      modifier = Modifier.height(24.dp).padding(horizontal = gotoPanelPadding)
    ) { colors ->
      val tooltip = tooltip(item)
      Row(
        modifier = Modifier.run {
          // A tooltip modifier is added only when the item has tooltip text.
          if (tooltip != null) {
            tooltip(tooltip)
          } else {
            this
          }
        }
      ) {
        // The explicit label calls the provider's own hooks from inside the nested composable
        // scopes.
        this@GotoProviderWithSimpleList.itemIcon(item)?.let {
          Icon(it, palette = colors.palette)
          Spacer(Modifier.width(4.dp))
        }
        UiText(
          buildStringWithMatcher(this@GotoProviderWithSimpleList.itemName(item), matcher.toMatcher(), color = colors.text),
          trim = Trim.Middle,
          textStyle = TextStyleKeys.default
        )
        this@GotoProviderWithSimpleList.tailText(item)?.let {
          Spacer(Modifier.width(4.dp))
          UiText(
            buildStringWithMatcher(it, matcher.toMatcher(), color = colors.secondaryText),
            trim = Trim.Middle,
            textStyle = TextStyleKeys.default
          )
        }
        this@GotoProviderWithSimpleList.rightText(item)?.let {
          // This weighted spacer takes up the leftover width, which pushes the right text to the
          // row's end.
          Spacer(Modifier.weight(1f))
          UiText(
            buildStringWithMatcher(it, matcher.toMatcher(), color = colors.secondaryText),
            trim = Trim.Middle,
            textStyle = TextStyleKeys.default
          )
        }
      }
    }
  }
}
