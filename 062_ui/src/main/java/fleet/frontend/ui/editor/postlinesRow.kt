package fleet.frontend.ui.editor

import andel.lines.Postline
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import fleet.frontend.renderer
import fleet.util.openmap.BoundedOpenMap

@Composable
internal fun ElnoviaContext.postlinesRow(postlines: List<Pair<Long, Postline>>, params: BoundedOpenMap<EditorData, Any>) {
  if (postlines.isEmpty()) return
  val context = this
  Row {
    postlines.groupBy { it.second.renderer }.values.forEach { group ->
      EditorEntityViewPostlinesViewClosure1x1x3x1(group, params)(context)
    }
  }
}
