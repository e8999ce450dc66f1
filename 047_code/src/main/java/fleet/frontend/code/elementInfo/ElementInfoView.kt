/*
 * Draws the expression-type popup from an ExpressionTypePopupEntity by showing the presentation
 * text of its current cursor entry. The content sits inside a progress box that reports running
 * until the entity's complete flag is set. When there are several entries, a position counter
 * appears beside the text. A hint names the shortcut bound to ShowExpressionType, which is used to
 * step through the entries.
 */
package fleet.frontend.code.elementInfo

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.MutableProgressIndicator
import fleet.compose.theme.components.ProgressIndicatorBox
import fleet.compose.theme.components.ProgressState
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.setState
import fleet.compose.theme.getDefaultPopupModifier
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger
import elnovia.ui.components.triggerToShortcut

@Composable
fun ElnoviaContext.expressionTypePopup(entity: ExpressionTypePopupEntity) {
  // A null cursor also stops rendering, so the popup stays empty until one entry is chosen.
  if (entity.infos.isEmpty()) return
  val cursor = entity.cursor ?: return
  ProgressIndicatorBox(showImmediately = false) { progressIndicator: MutableProgressIndicator ->
    progressIndicator.setState(if (entity.complete) ProgressState.FINISHED else ProgressState.RUNNING)
    // The column takes its widest child's intrinsic width but no more than 680dp, so long
    // presentations wrap instead of widening the popup.
    Column(
      modifier = getDefaultPopupModifier().padding(8.dp)
        .widthIn(max = 680.dp)
        .width(IntrinsicSize.Max),
    ) {
      Row {
        // Weight 1 gives the text all remaining row width, which keeps the counter pinned to the
        // right edge.
        UiText(
          text = cursor.presentation,
          paragraphStyle = ElnoviaParagraphStyle.multiline,
          modifier = Modifier.weight(1f)
        )
        if (entity.infos.size > 1) {
          // cursorIndex is zero-based, so index 0 of 3 entries reads "1/3".
          UiText(
            text = "${entity.cursorIndex + 1}/${entity.infos.size}",
            color = theme[ThemeKeys.textDimmed],
            modifier = Modifier.padding(start = 20.dp)
          )
        }
      }
      if (entity.infos.size > 1) {
        // When no shortcut is bound, the spacer and hint are skipped by leaving the column lambda.
        val command = triggerToShortcut(CommonTrigger.ShowExpressionType) ?: return@Column
        Spacer(Modifier.height(4.dp))
        UiText(
          text = "Press $command again to traverse expressions",
          color = theme[ThemeKeys.textDimmed],
          textStyle = TextStyleKeys.small
        )
      }
    }
  }
}
