/*
 * Builds the add-account dialog body inside the given Elnovia context. It centres a column that
 * draws the header first and then the padded content. The progress indicator and a shared action
 * context collector are handed to the content closure.
 */
package fleet.plugins.space.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.MutableProgressIndicator

import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.withModifier

internal object AddAccountDialogAddAccountDialogClosure : @Composable (ElnoviaContext, MutableProgressIndicator) -> Unit {
  @Composable override fun invoke(
    progressBox: ElnoviaContext,
    progressIndicator: MutableProgressIndicator,
  ) {
    with(progressBox) {
      Box(contentAlignment = Alignment.Center) {
        Column {
          // remember keeps a single collector across recompositions, so the modifier and the
          // content closure share the same instance.
          val actionContextCollector = remember { ActionContextCollector() }

          dialogHeader()

          withModifier(
            Modifier.actionContextCollector(actionContextCollector).padding(12.dp),
            AddAccountDialogAddAccountDialogClosure1x1x1x1(progressIndicator, actionContextCollector),
          )
        }
      }
    }
  }
}
