/*
 * Fills the top column of a file dialog with two children. The first is the new-file text input,
 * wrapped with a non-focusable modifier. The second is a full-height row that holds the name
 * label, centered vertically. Each child is emitted inside its own runtime scope, keyed 41 and 43.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.foundation.nonFocusable
import fleet.frontend.filetree.chooser.FileDialogEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.withModifier

internal class FileDialogTopColumn(private val dialog: FileDialogEntity) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(column: ColumnScope) {
    // The cast throws if the column scope is not an ElnoviaContext, and both children below rely
    // on it.
    val context = column as ElnoviaContext
    Runtime.enterScope(context, 41)
    // The dialog goes into the closure's captured-argument array and also builds the
    // NewFileTextInputContent that the closure wraps.
    context.withModifier(Modifier.nonFocusable(),
                         Runtime.closure(arrayOf<Any>(dialog), NewFileTextInputContent(dialog)) as @Composable (ElnoviaContext) -> Unit)
    Runtime.exitScope(context)
    Runtime.enterScope(context, 43)
    // NameLabelRow captures nothing, so its closure gets an empty argument array.
    context.Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically,
                content = Runtime.closure(arrayOf<Any>(), NameLabelRow) as @Composable (RowScope) -> Unit)
    Runtime.exitScope(context)
  }
}
