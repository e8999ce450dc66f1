/*
 * Defines a database entity that links a document to a repository at one revision, with an
 * optional vcs-side document and line ending. Each property reads the matching attribute declared
 * in the companion.
 */
package fleet.git.frontend

import andel.text.LineEnding
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.document.DocumentEntity
import fleet.git.protocol.Oid

data class VcsContentEntity(override val eid: Int) : Entity {
  val document: DocumentEntity by DocumentAttr

  val vcsDocument: DocumentEntity? by VcsDocumentAttr

  val vcsLineEnding: LineEnding? by VcsLineEndingAttr

  val repository: RepositoryEntity by RepositoryAttr

  val revision: Oid by RevisionAttr

  companion object : EntityType<VcsContentEntity>(VcsContentEntity::class, ::VcsContentEntity) {
    /**
     * UNIQUE permits one such entity per document, and CASCADE_DELETE_BY removes this entity when
     * that document is deleted.
     */
    val DocumentAttr = requiredRef<DocumentEntity>("document", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * Both properties would compile to getDocumentAttr, so the JvmName avoids a JVM signature
     * clash.
     */
    @get:JvmName("getDocumentAttribute") val documentAttr get() = DocumentAttr

    /**
     * CASCADE_DELETE removes the referenced vcs document together with this entity.
     */
    val VcsDocumentAttr = optionalRef<DocumentEntity>("vcsDocument", RefFlags.CASCADE_DELETE)
    @get:JvmName("getVcsDocumentAttribute") val vcsDocumentAttr get() = VcsDocumentAttr

    val VcsLineEndingAttr = optionalValue("vcsLineEnding", LineEnding.serializer())
    @get:JvmName("getVcsLineEndingAttribute") val vcsLineEndingAttr get() = VcsLineEndingAttr

    /**
     * Deleting the repository deletes this entity.
     */
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr

    val RevisionAttr = requiredValue("revision", Oid.serializer())
    @get:JvmName("getRevisionAttribute") val revisionAttr get() = RevisionAttr
  }
}
