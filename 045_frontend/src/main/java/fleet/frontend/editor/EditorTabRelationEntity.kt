/*
 * Declares an entity linking an owner entity to an editor layout; both references are required and
 * read through delegates bound to companion attributes.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

data class EditorTabRelationEntity(override val eid: EID) : Entity {
  companion object : EntityType<EditorTabRelationEntity>(EditorTabRelationEntity::class, ::EditorTabRelationEntity) {
    val OwnerEntityAttr = requiredRef<Entity>("ownerEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * Both properties would compile to getOwnerEntityAttr on the JVM, so the JvmName rename avoids
     * a signature clash.
     */
    @get:JvmName("getOwnerEntityAttribute") val ownerEntityAttr get() = OwnerEntityAttr
    /**
     * Carries UNIQUE besides CASCADE_DELETE_BY, whereas the owner reference carries only the
     * cascade flag.
     */
    val EditorLayoutAttr = requiredRef<EditorLayoutEntity>("editorLayout", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getEditorLayoutAttribute") val editorLayoutAttr get() = EditorLayoutAttr
  }
  val ownerEntity: Entity by OwnerEntityAttr

  val editorLayout: EditorLayoutEntity by EditorLayoutAttr
}
