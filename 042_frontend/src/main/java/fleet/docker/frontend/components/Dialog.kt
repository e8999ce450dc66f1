/*
 * Builds a dialog column with a title row, the caller's content between two 12 dp spacers, and a
 * right-aligned toolbar. The confirm click handler runs the suspending confirmAction inside a saga
 * on the plugin scope and closes the dialog entity only when the action returns true.
 */
package fleet.docker.frontend.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.defaultFocusOnEnter
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.layout.defaultDialogWidth
import fleet.compose.theme.layout.topDialog
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.LegacyDialogEntity as DialogEntity
import fleet.frontend.ui.components.ActionGhostButton

import kotlin.collections.emptyList

import elnovia.ElnoviaContext
import elnovia.model.CommonTrigger

@Composable
fun ElnoviaContext.renderSimpleDialog(
  entity: DialogEntity,
  title: String,
  width: Dp = defaultDialogWidth,
  confirmButtonText: String,
  confirmAction: suspend () -> Boolean,
  confirmActionAvailable: ElnoviaContext.() -> Boolean = { true },
  content: @Composable ElnoviaContext.() -> Unit,
  additionalToolbarComponents: List<(@Composable ElnoviaContext.() -> Unit)> = emptyList(),
) {
  // remember keeps one requester across recompositions; it is shared by defaultFocusOnEnter on the
  // column and by the toolbar.
  val confirmFocusRequester = remember { FocusRequester() }
  Column(
    Modifier
      .topDialog(width = width)
      .defaultFocusOnEnter(confirmFocusRequester)
      .padding(16.dp)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      // weight(1f) gives the title all width left by the button, so the button stays at the right
      // edge; the multiline style lets long titles wrap.
      UiText(title, modifier = Modifier.weight(1f),
             style = TextStyleKeys.header2,
             paragraphStyle = ElnoviaParagraphStyle.multiline)
      // The close icon fires CommonTrigger.Cancel.
      ActionGhostButton(CommonTrigger.Cancel, overrideIconKey = IconKeys.close)
    }
    Spacer(Modifier.height(12.dp))
    content()
    Spacer(Modifier.height(12.dp))
    // Each toolbar component and confirmActionAvailable are wrapped in plain lambdas that call
    // them with this ElnoviaContext as receiver.
    Row(modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.End,
        content = DialogRenderSimpleDialogClosure2x2(additionalToolbarComponents.map { c -> @Composable { c() } }, confirmFocusRequester,
                                                     { confirmActionAvailable() }, confirmButtonText, confirmAction, entity))
  }
}
