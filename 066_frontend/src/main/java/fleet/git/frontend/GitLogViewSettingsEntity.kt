/*
 * Durable, versioned settings entity for the git log view, which must always refer to exactly one
 * commit-list settings entity.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.kernel.DurableEntityType

@Version("1")
data class GitLogViewSettingsEntity(override val eid: EID) : Entity {
  companion object : DurableEntityType<GitLogViewSettingsEntity>(GitLogViewSettingsEntity::class, 1, ::GitLogViewSettingsEntity) {
    val CommitListSettingsAttr = requiredRef<GitCommitListSettingsEntity>("commitListSettings")
    /**
     * Exposes the same attribute under the JVM getter name getCommitListSettingsAttribute.
     */
    @get:JvmName("getCommitListSettingsAttribute") val commitListSettingsAttr get() = CommitListSettingsAttr
  }

  var commitListSettings: GitCommitListSettingsEntity by CommitListSettingsAttr
}
