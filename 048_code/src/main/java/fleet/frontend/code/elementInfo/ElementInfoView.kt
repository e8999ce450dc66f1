/*
 * Draws the expression-type popup, and draws nothing when the entity has no infos or no cursor.
 * Otherwise a progress indicator wraps the cursor's presentation text, with a position counter and
 * shortcut hint when several infos exist. The indicator shows finished once the entity is complete
 * and running before that.
 */
package fleet.frontend.code.elementInfo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.defaultPopupModifier
import fleet.compose.theme.theme
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.ProgressState
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.setState
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.triggerToShortcut

@Composable
fun ElnoviaContext.expressionTypePopup(entity: ExpressionTypePopupEntity) {
  if (entity.infos.isEmpty()) return
  // A null cursor also hides the popup, even when infos are present.
  val cursor = entity.cursor ?: return
  ProgressIndicatorBox { progressIndicator ->
    progressIndicator.setState(if (entity.complete) ProgressState.FINISHED else ProgressState.RUNNING)
    // Width follows the widest child's intrinsic width but is capped at 680 dp.
    Column(modifier = defaultPopupModifier.padding(8.dp).widthIn(max = 680.dp).width(IntrinsicSize.Max)) {
      Row {
        UiText(text = cursor.presentation, modifier = Modifier.weight(1f), paragraphStyle = ElnoviaParagraphStyle.multiline)
        if (entity.infos.size > 1) {
          // The counter is one-based: cursorIndex 0 with three infos shows 1/3.
          UiText(text = "${entity.cursorIndex + 1}/${entity.infos.size}", color = theme[ThemeKeys.textDimmed], modifier = Modifier.padding(start = 20.dp))
        }
      }

      if (entity.infos.size > 1) {
        // A null shortcut skips both the spacer and the hint text.
        triggerToShortcut(CommonTrigger.ShowExpressionType)?.also { shortcut ->
          Spacer(modifier = Modifier.height(4.dp))
          UiText(
            text = "Press $shortcut again to traverse expressions",
            style = TextStyleKeys.small,
            color = theme[ThemeKeys.textDimmed]
          )
        }
      }
    }
  }
}
