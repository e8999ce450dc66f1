package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.diff.frontend.ExpandedMap

data class GitRevisionDiffTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<GitRevisionDiffTabEntity>(
    GitRevisionDiffTabEntity::class,
    ::GitRevisionDiffTabEntity
  ) {

    val repositoryAttr: Required<RepositoryEntity> = requiredRef("repository", RefFlags.CASCADE_DELETE_BY)
    val directoryAttr: Required<FileAddress> = requiredValue("directory", FileAddress.serializer())
    val targetAttr: Required<GitDiffTarget> = requiredValue("target", GitDiffTarget.serializer())

    /**
     * Optional, so it may be null when no commit is attached; this reference has no cascade flags.
     */
    val commitAttr: Optional<GitCommitEntity> = optionalRef("commit")

    /**
     * Cascade delete: removing the tab also removes its expanded map.
     */
    val expandedMapAttr: Required<ExpandedMap> = requiredRef("expandedMap", RefFlags.CASCADE_DELETE)
  }

  val repository: RepositoryEntity by repositoryAttr
  val directory: FileAddress by directoryAttr
  val target: GitDiffTarget by targetAttr
  val commit: GitCommitEntity? by commitAttr
  val expandedMap: ExpandedMap by expandedMapAttr
}
