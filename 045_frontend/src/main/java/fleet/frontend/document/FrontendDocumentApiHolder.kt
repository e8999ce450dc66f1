package fleet.frontend.document

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import fleet.api.workspace.document.DocumentApi
import fleet.common.document.DocumentFileEntity
import fleet.common.topology.all
import fleet.frontend.isLocalFileAddress

/** Holds the document api through which the frontend opens and saves files; one per frontend. */
data class FrontendDocumentApiHolder(override val eid: EID) : Entity {
  val api: DocumentApi by apiAttr

  companion object : EntityType<FrontendDocumentApiHolder>(FrontendDocumentApiHolder::class, ::FrontendDocumentApiHolder) {
    val apiAttr = requiredTransient<DocumentApi>("api")
  }
}

/**
 * The document api that serves [fileAddress], whose document workers serve its opened file (they save it): the
 * workspace's for a file of another host than the frontend's own (the frontend runs the workers of its own host's files
 * only), else the frontend's own.
 */
fun findDocumentApi(fileAddress: FileAddress): DocumentApi =
  DocumentApi.all().firstOrNull()?.takeIf { !isLocalFileAddress(fileAddress) }?.api
  ?: requireNotNull(FrontendDocumentApiHolder.all().firstOrNull()) { "No document api to open $fileAddress" }.api

/** The document api that serves the opened [documentFile]. */
fun findDocumentApi(documentFile: DocumentFileEntity): DocumentApi = findDocumentApi(documentFile.fileAddress)
