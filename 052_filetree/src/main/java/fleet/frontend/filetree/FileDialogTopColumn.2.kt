/*
 * Builds the dialog's top area. In new-file mode it first adds a name-field row laid out by a
 * custom policy and a 12 dp gap; it then always adds a vertically centered row of history buttons.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ButtonStyle
import fleet.frontend.filetree.chooser.FileDialogEntity

import elnovia.ElnoviaContext

internal class FileDialogTopColumn(
  private val dialog: FileDialogEntity,
  private val headerButtonStyle: ButtonStyle,
) : Function1<ColumnScope, Unit> {
  override fun invoke(column: ColumnScope) {
    // The cast assumes the column scope is also a ElnoviaContext; any other scope throws
    // ClassCastException.
    val context = column as ElnoviaContext
    if (dialog.newFile) {
      context.Layout(
        content = { FileDialogTopNewFileAction(dialog)(this) },
        measurePolicy = context.remember {
          // remember keeps one policy across recompositions. The wrapped
          // FileDialogTopLayoutMeasure relies on FileDialogTopNewFileAction emitting the name
          // field before the submit button.
          FileDialogTopMeasurePolicy(FileDialogTopLayoutMeasure)
        },
      )

      context.Spacer(Modifier.height(12.dp))
    }

    context.Row(
      verticalAlignment = Alignment.CenterVertically,
    ) {
      FileDialogTopButtons(dialog, headerButtonStyle)(this)
    }
  }
}
