/*
 * Rhizomedb entity for a directory diff tab that wraps only an EID and reads each typed property
 * through the matching companion attribute. Every attribute is required, so each stored tab has a
 * repository, tooltip, directory and diff target.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.api.FileAddress
import kotlinx.serialization.builtins.serializer

data class GitDirectoryDiffTabEntity internal constructor(
  override val eid: EID,
) : Entity {

  val repository: RepositoryEntity by RepositoryAttr
  val tooltip: String by TooltipAttr
  val directory: FileAddress by DirectoryAttr
  val target: GitDiffTarget by TargetAttr

  companion object : EntityType<GitDirectoryDiffTabEntity>(GitDirectoryDiffTabEntity::class, ::GitDirectoryDiffTabEntity) {
    /**
     * The repository reference is created with the CASCADE_DELETE_BY flag, which links this tab's
     * deletion to the referenced repository.
     */
    val RepositoryAttr: Required<RepositoryEntity> = requiredRef(name = "repository", RefFlags.CASCADE_DELETE_BY)
    /**
     * Both RepositoryAttr and repositoryAttr would otherwise compile to the JVM getter
     * getRepositoryAttr. The explicit JvmName avoids that clash, and each later lower-camel alias
     * repeats the pattern.
     */
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    val TooltipAttr: Required<String> = requiredValue(name = "tooltip", String.serializer())
    @get:JvmName("getTooltipAttribute") val tooltipAttr get() = TooltipAttr
    val DirectoryAttr: Required<FileAddress> = requiredValue(name = "directory", FileAddress.serializer())
    @get:JvmName("getDirectoryAttribute") val directoryAttr get() = DirectoryAttr
    val TargetAttr: Required<GitDiffTarget> = requiredValue(name = "target", GitDiffTarget.serializer())
    @get:JvmName("getTargetAttribute") val targetAttr get() = TargetAttr
  }
}
