/*
 * Renders the rename postline. The list must hold exactly one pair, because single() throws on an
 * empty list or a list with more than one pair. The editor data map is ignored.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable

import fleet.frontend.code.rename.RenameInfoPostline
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object RenameUIRenameUIExtClosure2 : @Composable (ElnoviaContext, List<Pair<Long, RenameInfoPostline>>, BoundedOpenMap<EditorData, Any>) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, RenameInfoPostline>>, map: BoundedOpenMap<EditorData, Any>) {
    postlines.single().second.let {
      context.renamePostline(it)
    }
  }
}
