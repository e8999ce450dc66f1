/*
 * Holds default EditorConfig settings for a media type. The unique index on mediaType allows at
 * most one defaults entity per media type, and editorConfig can be replaced in place.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.workspace.document.MediaType

import org.ec4j.core.model.EditorConfig

data class EditorConfigDefaultsEntity(override val eid: Int) : Entity {
  companion object : EntityType<EditorConfigDefaultsEntity>(EditorConfigDefaultsEntity::class, ::EditorConfigDefaultsEntity) {
    val mediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.UNIQUE)
    val editorConfigAttr = requiredTransient<EditorConfig>("editorConfig")
  }

  val mediaType: MediaType by mediaTypeAttr
  var editorConfig: EditorConfig by editorConfigAttr
}
