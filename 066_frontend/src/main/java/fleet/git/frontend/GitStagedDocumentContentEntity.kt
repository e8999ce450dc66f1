/*
 * Defines a database entity that describes the staged content of one file address in one
 * repository. It holds an optional document and blob string on the git side, a speculative
 * document, and a long timestamp for each side. Every property delegates to an attribute declared
 * in the companion EntityType.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity

import kotlinx.serialization.builtins.serializer

data class GitStagedDocumentContentEntity(override val eid: Int) : Entity {

  var repository: RepositoryEntity by RepositoryAttr

  var address: FileAddress by AddressAttr

  var gitDocument: DocumentEntity? by GitDocumentAttr

  var gitBlob: String? by GitBlobAttr

  var gitDocumentIndexMTime: Long by GitDocumentIndexMTimeAttr


  var speculativeDocument: DocumentEntity? by SpeculativeDocumentAttr


  var speculativeDocumentIndexMTime: Long by SpeculativeDocumentIndexMTimeAttr

  companion object : EntityType<GitStagedDocumentContentEntity>(GitStagedDocumentContentEntity::class,
                                                                ::GitStagedDocumentContentEntity) {

    /**
     * This is a required reference, so every entity must point to a repository. The cascade flag
     * ties the entity's lifetime to that repository.
     */
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
    /**
     * Without this JvmName, the lowercase alias would compile to the same JVM getter name as
     * RepositoryAttr and clash. The same holds for each alias below.
     */
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr

    /**
     * The unique index allows at most one entity per file address, across all repositories.
     */
    val AddressAttr = requiredValue("address",
                                    FileAddress.serializer(),
                                    Indexing.UNIQUE)
    @get:JvmName("getAddressAttribute") val addressAttr get() = AddressAttr

    val GitDocumentAttr = optionalRef<DocumentEntity>("gitDocument")
    @get:JvmName("getGitDocumentAttribute") val gitDocumentAttr get() = GitDocumentAttr

    val GitBlobAttr = optionalValue("gitBlob", String.serializer())
    @get:JvmName("getGitBlobAttribute") val gitBlobAttr get() = GitBlobAttr

    /**
     * Both timestamps are required values, so they must be given when the entity is created, even
     * while the matching document is null.
     */
    val GitDocumentIndexMTimeAttr = requiredValue("gitDocumentIndexMTime", Long.serializer())
    @get:JvmName("getGitDocumentIndexMTimeAttribute") val gitDocumentIndexMTimeAttr get() = GitDocumentIndexMTimeAttr


    val SpeculativeDocumentAttr = optionalRef<DocumentEntity>("speculativeDocument")
    @get:JvmName("getSpeculativeDocumentAttribute") val speculativeDocumentAttr get() = SpeculativeDocumentAttr


    val SpeculativeDocumentIndexMTimeAttr = requiredValue("speculativeDocumentIndexMTime", Long.serializer())
    @get:JvmName("getSpeculativeDocumentIndexMTimeAttribute") val speculativeDocumentIndexMTimeAttr get() = SpeculativeDocumentIndexMTimeAttr

  }
}
