package fleet.common.document

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.lookup
import com.jetbrains.rhizomedb.lookupOne

import fleet.common.user.UserEntity
import kotlinx.serialization.builtins.serializer

/**
 * See docs for [DocumentRetainerEntity]
 */
interface EditorEntity : DocumentRetainerEntity {
  /**
   * The editor is deleted along with the user it belongs to.
   */
  @CascadeDeleteBy
  var user: UserEntity

  /**
   * Deleting the document also deletes every editor showing it.
   */
  @CascadeDeleteBy
  override var document: DocumentEntity

  /**
   * Indicates if the editor is visible to the user
   */
  var visible: Boolean

  /**
   * Indicates if the editor tab is focused (selected) in the UI.
   */
  var focused: Boolean

  /** The attributes of [visible], [focused] and [user], for writes through a change scope and lookups. */
  companion object : LegacyEntityType<EditorEntity>(EditorEntity::class) {
    val visibleAttr = requiredValue("visible", Boolean.serializer())
    val focusedAttr = requiredValue("focused", Boolean.serializer())
    val userAttr = requiredRef<UserEntity>("user", RefFlags.CASCADE_DELETE_BY)
  }
}

/**
 * All editors whose document attribute points at this document; empty when none exist.
 */
val DocumentEntity.editors: Set<EditorEntity> get() = lookup(EditorEntity::document, this)

/**
 * Expects exactly one MultiCaretEntity referencing this editor.
 */
val EditorEntity.multiCaretEntity: MultiCaretEntity get() = requireNotNull(lookupOne(MultiCaretEntity::editor, this))
