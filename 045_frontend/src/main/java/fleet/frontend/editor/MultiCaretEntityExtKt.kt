/*
 * Exposes a database MultiCaretEntity as an andel MultiCaret. asMultiCaret returns a view that
 * rereads the entity's caret data on every access, while snapshot copies the current data, primary
 * caret id and meta into a SimpleMultiCaretState. The meta map tags the carets with the editor's
 * user.
 */
@file:JvmName("MultiCaretEntityExtKt")

package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.MultiCaret
import andel.editor.MultiCaretData
import andel.editor.MultiCaretMeta
import andel.editor.SimpleMultiCaretState
import fleet.common.document.MultiCaretEntity
import fleet.frontend.user.currentUser
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

fun MultiCaretEntity.snapshot(): MultiCaret {
  return SimpleMultiCaretState(multiCaretData, primaryCaretId, asMultiCaret().meta)
}

val MultiCaretEntity.carets: List<Caret>
  get() = multiCaretData.carets

val MultiCaretEntity.primaryCaret: Caret
  get() = requireNotNull(multiCaretData.carets.firstOrNull { it.caretId == primaryCaretId })

private val MultiCaretEntity.meta: BoundedOpenMap<MultiCaretMeta, Any>
  get() = MutableBoundedOpenMap.empty<MultiCaretMeta, Any>().apply {
    this[UserCaretMetaKey] = editor.user
  }.persistent()

fun MultiCaretEntity.asMultiCaret(): MultiCaret {
  val dbMultiCaret = this
  return object : MultiCaret {
    override val multiCaretData: MultiCaretData
      get() = dbMultiCaret.multiCaretData
    override val carets: List<Caret>
      get() = dbMultiCaret.carets
    override val primaryCaret: Caret
      get() = dbMultiCaret.primaryCaret
    override val meta: BoundedOpenMap<MultiCaretMeta, Any>
      get() = dbMultiCaret.meta
  }
}

private fun MultiCaret.isRemote(): Boolean {
  val dbUser = this.meta[UserCaretMetaKey]
  return dbUser != null && dbUser != currentUser()
}
