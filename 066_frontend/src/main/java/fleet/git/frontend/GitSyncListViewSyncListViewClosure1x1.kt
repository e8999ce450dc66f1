/*
 * Renders a sync list's header row. An expand/collapse chevron toggles a shared state cell, and a
 * rounded chip shows the branch name in colors taken from SyncListOptions. When the branch has a
 * counterpart, the row also shows a commit count and a right-aligned action button. All values
 * arrive through the constructor, so every recomposition rebuilds the row from them.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buttonStyle
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import fleet.frontend.icons.IconKeys
import fleet.frontend.ui.components.actionButton
import elnovia.StateCell
import elnovia.set
import elnovia.ui.withModifier

internal class GitSyncListViewSyncListViewClosure1x1(
  private val expandList: Boolean,
  private val model: CommitsModel,
  private val expandListState: StateCell<Boolean>,
  private val opts: SyncListOptions,
  private val cornerShape: RoundedCornerShape,
  private val hasCounterpart: Boolean,
  private val commitsCount: Long,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      // Expand/collapse toggle, disabled when there are no commits to show.
      GhostButton(
        if (expandList) IconKeys.chevronDown else IconKeys.chevronRight,
        enabled = model.commits.size > 0,
      ) {
        // Writes the negation of the captured expandList value into the state cell. The row is
        // then rebuilt with the new value, which flips the chevron.
        expandListState.set(!expandList)
      }
      Spacer(Modifier.width(4.dp))
      Row(
        modifier = Modifier.height(28.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        // The branch label is drawn as a chip. Its background and border share cornerShape, and
        // the padding sits inside the border, so the text is inset from the outline.
        UiText(
          text = model.list.branch.presentable(),
          color = theme[opts.textColor],
          modifier = Modifier
            .background(theme[opts.fillColor], cornerShape)
            .border(Thickness.regular, theme[opts.borderColor], cornerShape)
            .padding(start = 6.dp, top = 2.dp, end = 6.dp, bottom = 3.dp),
        )
        // Without a counterpart, the row ends after the branch chip, with no count and no button.
        if (hasCounterpart) {
          UiText(
            text = commitsCount.toString(),
            color = theme[ThemeKeys.listItemTextSecondary],
          )
          // The weighted spacer takes up all leftover width and pushes the action button to the
          // far end of the row.
          Spacer(Modifier.weight(1f))

          withModifier(Modifier.padding(horizontal = 4.dp)) {
            // The theme's default button style is read during composition. Only its end padding is
            // set to zero, so the button lines up with the row edge inside the 4dp horizontal
            // padding.
            val style = buttonStyle()
            actionButton(
              opts.buttonTrigger.id,
              opts.buttonLabel,
              style = style.copy(
                decorations = style.decorations.copy(
                  endPadding = 0.dp,
                ),
              ),
            )
          }
        }
      }
    }
  }
}
