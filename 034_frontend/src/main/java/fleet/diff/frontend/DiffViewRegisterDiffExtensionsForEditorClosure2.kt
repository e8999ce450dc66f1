package fleet.diff.frontend

import fleet.util.openmap.BoundedOpenMap
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal object DiffViewRegisterDiffExtensionsForEditorClosure2 : Function3<ElnoviaContext, List<Pair<Long, AddedLinesMarkupPostline>>, BoundedOpenMap<EditorData, Any>, Unit> {
  override fun invoke(context: ElnoviaContext, postlines: List<Pair<Long, AddedLinesMarkupPostline>>, meta: BoundedOpenMap<EditorData, Any>) {
    // Scope id 214 is shared with no other closure here; the Long keys are dropped and only the
    // postlines, in list order, are rendered.
    elnovia.impl.Runtime.enterScope(context, 214)
    val sidesAndPostlines = postlines.map { it.second }
    renderAddedLinePostline(context, sidesAndPostlines, meta)
    elnovia.impl.Runtime.exitScope(context)
  }
}
