/*
 * Renders the rename info postline; single() means exactly one postline is expected, and it throws
 * on an empty or longer list.
 */
package fleet.frontend.code.rename.ui

import androidx.compose.runtime.Composable
import fleet.frontend.code.rename.RenameInfoPostline
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal val RenamePostlineRenderer: @Composable ElnoviaContext.(List<Pair<Long, RenameInfoPostline>>, BoundedOpenMap<EditorData, Any?>) -> Unit =
  { postlines, _ ->
    renamePostline(postlines.single().second)
  }
