/*
 * Adapts a MultiCaretEntity to the MultiCaret interface and tags it with the editor's user. The
 * adapter can be a live view that reads the entity on each access, or a snapshot built from values
 * read once. isRemote uses that user tag to separate the current user's carets from other users'
 * carets.
 */
package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.MultiCaret
import andel.editor.MultiCaretData
import andel.editor.MultiCaretMeta
import andel.editor.SimpleMultiCaretState

import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.user.currentUser
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

val MultiCaretEntity.carets: List<Caret>
  get() = multiCaretData.carets

/**
 * This throws when primaryCaretId has no entry in caretsById.
 */
val MultiCaretEntity.primaryCaret: Caret
  get() = requireNotNull(multiCaretData.caretsById[primaryCaretId])

/**
 * Each read builds a new map whose only entry is the editor's user.
 */
val MultiCaretEntity.meta: BoundedOpenMap<MultiCaretMeta, Any>
  get() = MutableBoundedOpenMap.empty<MultiCaretMeta, Any>().apply {
    set(UserCaretMetaKey, editor.user)
  }


/**
 * Every getter delegates to the entity, so each read reflects the entity's state at that moment.
 */
fun MultiCaretEntity.asMultiCaret(): MultiCaret = object : MultiCaret {
  override val multiCaretData: MultiCaretData get() = this@asMultiCaret.multiCaretData
  override val carets: List<Caret> get() = this@asMultiCaret.carets
  override val primaryCaret: Caret get() = this@asMultiCaret.primaryCaret
  override val meta: BoundedOpenMap<MultiCaretMeta, Any> get() = this@asMultiCaret.meta
}

/**
 * The caret data and primary id are read once, when this is called.
 */
fun MultiCaretEntity.snapshot(): MultiCaret = SimpleMultiCaretState(multiCaretData, primaryCaretId, asMultiCaret().meta)

/**
 * This is false when no user is recorded. It is true only when the recorded user differs from
 * currentUser().
 */
val MultiCaret.isRemote: Boolean
  get() {
    val dbUser: UserEntity? = meta.get(UserCaretMetaKey)
    return dbUser != null && dbUser != currentUser()
  }
