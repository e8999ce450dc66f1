package fleet.frontend.editor.editorconfig

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorConfigEntity
import org.ec4j.core.model.EditorConfig

/**
 * The parsed content of one .editorconfig file; one per config entity, gone with it.
 */
data class ParsedEditorConfigEntity(override val eid: Int) : Entity {
  companion object : EntityType<ParsedEditorConfigEntity>(ParsedEditorConfigEntity::class, ::ParsedEditorConfigEntity) {
    val editorConfigEntityAttr = requiredRef<EditorConfigEntity>("editorConfigEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val editorConfigAttr = optionalTransient<EditorConfig>("editorConfig")
  }

  val editorConfigEntity: EditorConfigEntity by editorConfigEntityAttr
  val editorConfig: EditorConfig? by editorConfigAttr
}

/**
 * The editor configs worked out once for a document: with the guessed indent and media-type
 * defaults, and without guessing; one per document, gone with it.
 */
data class EditorConfigDocumentData(override val eid: Int) : Entity {
  companion object : EntityType<EditorConfigDocumentData>(EditorConfigDocumentData::class, ::EditorConfigDocumentData) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val editorConfigAttr = requiredTransient<EditorConfigs>("editorConfig")
    val editorConfigNoGuessingAttr = requiredTransient<EditorConfigs>("editorConfigNoGuessing")
  }

  val document: DocumentEntity by documentAttr
  val editorConfig: EditorConfigs by editorConfigAttr
  val editorConfigNoGuessing: EditorConfigs by editorConfigNoGuessingAttr
}
