package elnovia.ui.components.editor

import andel.editor.EditorScrollKind
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys

/** The context with [kind] as the way scrolls made by the action place their target, across and down. */
fun ActionContext.withScrollKind(kind: EditorScrollKind): ActionContext =
  put(CommonDataKeys.scrollCommandKindX, kind).put(CommonDataKeys.scrollCommandKindY, kind)
