/*
 * Lays out the primary-fix tooltip body within the width allowed by the enclosing
 * BoxWithConstraints. It first measures where the fix name's first line ends at the maximum width.
 * A name that wraps is rendered as themed multiline text. A name that fits on one line is replaced
 * by an "Apply Primary Quick Fix" label, followed by the shortcut in dimmed text when a shortcut
 * is bound.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope
import elnovia.model.CommonTrigger
import elnovia.ui.components.triggerToShortcut

internal class ProblemsViewPrimaryFixClosure1x2x1x1(private val fixName: String, private val boxWithConstraintsScope: BoxWithConstraintsScope) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    scope@ run {
      enterScope(context, 434)
      // Compared with the name length below. For example, a 40-character name whose first line
      // breaks after 25 characters gives 25, which is less than 40, so the multiline branch is
      // taken.
      val nameLength = run<Int> {
        val width = boxWithConstraintsScope.constraints.maxWidth
        context.firstLineEndIndex(fixName, width)
      }
      exitScope(context)
      // A name that does not fit on one line is shown in full; otherwise the shortcut hint is shown
      if (nameLength < fixName.length) {
        enterScope(context, 436)
        run {
          val text = run<AnnotatedString> {
            enterScope(context, 435)
            val annotatedString = run<AnnotatedString> {
              context.buildThemedAnnotatedString(ProblemsViewPrimaryFixClosure1x2x1x1x1(fixName, context))
            }
            exitScope(context)
            annotatedString
          }
          context.UiText(text, style = TextStyleKeys.defaultMultiline, paragraphStyle = ElnoviaParagraphStyle.multiline)
        }
        exitScope(context)
      }
      else {
        enterScope(context, 440)
        context.Row {
          enterScope(this, 437)
          UiText("Apply Primary Quick Fix", theme[ThemeKeys.tooltipTextPrimary])
          exitScope(this)
          // Null when the trigger has no shortcut, and then the label is shown alone, with no
          // spacer.
          val shortcutText = triggerToShortcut(CommonTrigger.ApplyPrimaryQuickFix)
          if (shortcutText != null) {
            enterScope(this, 438)
            Spacer(Modifier.width(4.dp))
            exitScope(this)
            enterScope(this, 439)
            UiText(shortcutText, theme[ThemeKeys.textDimmed])
            exitScope(this)
          }
        }
        exitScope(context)
      }
    }
  }
}
