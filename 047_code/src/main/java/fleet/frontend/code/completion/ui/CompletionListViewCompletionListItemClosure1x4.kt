/*
 * Draws one completion list entry in a row: an icon slot, the highlighted label, optional tail and
 * type texts, and a tooltip with the full text. The item's presentation, tail and type strings are
 * read once and used both for the tooltip and for the visible texts. The item's deprecated tag
 * decides the label's text attributes.
 */
package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.theme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.keys.textAttrs
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.icons.icon
import fleet.protocol.code.completion.CompletionItemTag

import elnovia.model.getEditorScheme

internal class CompletionListViewCompletionListItemClosure1x4(private val item: AdjustedCompletionItem) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(rowScope: RowScope, colors: ItemCellColors) {
    with(rowScope) {
      // When no icon key resolves, a 16dp spacer keeps the labels aligned with rows that do show
      // an icon.
      icon(item.item.icon)?.let { key ->
        Icon(key)
      } ?: Spacer(Modifier.width(16.dp))
      Spacer(Modifier.width(4.dp))
      val presentationText = item.item.presentationText
      val tailText = item.item.tailText
      val rightText = item.item.typeText
      // For label "foo", tail "(x: Int)" and type "String" the tooltip is "foo(x: Int) String", so
      // the separating space is added only before the type.
      val tooltip = buildString {
        append(presentationText)
        if (tailText != null) {
          append(tailText)
        }
        if (rightText != null) {
          append(" ")
          append(rightText)
        }
      }
      // Weight 1f gives this inner row the width left after the icon and spacers, and its texts
      // sit 4dp apart.
      Row(Modifier.tooltip(tooltip).weight(1f), Arrangement.spacedBy(4.dp), Alignment.CenterVertically) {
        val style = if (CompletionItemTag.Deprecated in item.item.tags) {
          theme.textAttrs(getEditorScheme().deprecated)
        } else {
          null
        }
        // Characters matched by item.matcher get the completion match colors. A deprecation
        // decoration is recolored to colors.text so it follows the row's text color.
        fleet.compose.theme.components.UiText(buildStringWithMatcher(presentationText, item.matcher, TextStyleKeys.code, colors.text, theme[ThemeKeys.completionMatchText], theme[ThemeKeys.completionMatchBackground], decoration = style?.decoration?.copy(color = colors.text)), style = TextStyleKeys.code)
        if (tailText != null) {
          fleet.compose.theme.components.UiText(tailText, colors.secondaryText, TextStyleKeys.code)
        }
        if (rightText != null) {
          // Trimming in the middle keeps both ends of a long type text visible.
          fleet.compose.theme.components.UiText(rightText, colors.secondaryText, TextStyleKeys.code, trim = Trim.Middle)
        }
      }
    }
  }
}
