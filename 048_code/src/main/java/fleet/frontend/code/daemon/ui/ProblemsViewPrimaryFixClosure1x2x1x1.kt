/*
 * Composes a label for the primary quick fix and picks one of two layouts by comparing the fix
 * name against the width from the captured BoxWithConstraintsScope. The name and the scope are
 * fixed at construction, and the maximum width is read again on each composition. In both layouts
 * the ApplyPrimaryQuickFix shortcut, when one is bound, follows the text in the dimmed color.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.triggerToShortcut

internal class ProblemsViewPrimaryFixClosure1x2x1x1(
  private val fixName: String,
  private val boxWithConstraints: BoxWithConstraintsScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext): Unit = with(context) {
    // a fix name that doesn't fit the first line is shown in full; otherwise the action name is shown
    val firstLineEndIndex = firstLineEndIndex(fixName, boxWithConstraints.constraints.maxWidth)

    // An end index below the name's length takes this branch: a 40-character name ending at index
    // 25 does, while one ending at 40 takes the else branch.
    if (firstLineEndIndex < fixName.length) {
      val shortcut = triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)
      val string = buildThemedAnnotatedString {
        text(fixName, color = theme[ThemeKeys.tooltipTextPrimary])
        shortcut?.let {
          // The wide space character separates the shortcut inside one annotated string, because
          // this branch has no Row in which to place a Spacer.
          text("\u2000" + it, color = theme[ThemeKeys.textDimmed])
        }
      }
      // The multiline text and paragraph styles let the long name wrap rather than run past the
      // first line.
      UiText(string, textStyle = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
    }
    else {
      // The Row keeps the label and shortcut on one line, and the 4.dp gap is added only when a
      // shortcut exists.
      Row {
        UiText("Apply Primary Quick Fix", color = theme[ThemeKeys.tooltipTextPrimary])

        triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)?.let {
          Spacer(Modifier.width(4.dp))
          UiText(it, color = theme[ThemeKeys.textDimmed])
        }
      }
    }
  }
}
