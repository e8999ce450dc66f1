package fleet.workspace.plugins.editorconfig

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorConfigEntity
import fleet.common.topology.ServiceProvider2

/**
 * The editor config that a backend service gives for one document: at most one per document, gone with the
 * service, the editor config entity or the document.
 */
internal data class BackendEditorConfig(override val eid: Int) : Entity {
  val backendService: ServiceProvider2 by backendServiceAttr
  val editorConfig: EditorConfigEntity by editorConfigAttr
  val document: DocumentEntity by documentAttr

  companion object : EntityType<BackendEditorConfig>(BackendEditorConfig::class, ::BackendEditorConfig) {
    val backendServiceAttr = requiredRef<ServiceProvider2>("backendService", RefFlags.CASCADE_DELETE_BY)
    val editorConfigAttr = requiredRef<EditorConfigEntity>("editorConfig", RefFlags.CASCADE_DELETE_BY)
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
