package fleet.git.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.RetractableEntity
import fleet.git.protocol.StatusApiMessage
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.Channel
import kotlinx.serialization.builtins.serializer

/**
 * Database entity for one repository's status updater, holding its busy flag and its message
 * channel.
 */
data class GitStatusUpdater(override val eid: Int) : RetractableEntity, Entity {
  val repository: RepositoryEntity by RepositoryAttr

  val updatingStatus: Boolean by UpdatingStatusAttr

  val messages: Channel<StatusApiMessage> by MessagesAttr

  companion object : EntityType<GitStatusUpdater>(GitStatusUpdater::class, ::GitStatusUpdater) {
    val logger: KLogger = KLoggers.logger(GitStatusUpdater::class)

    /**
     * UNIQUE means one repository can be referenced by at most one updater.
     */
    val RepositoryAttr: Attributes<GitStatusUpdater>.Required<RepositoryEntity> = requiredRef<RepositoryEntity>("repository", RefFlags.UNIQUE)
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
    val UpdatingStatusAttr: Attributes<GitStatusUpdater>.Required<Boolean> = requiredValue("updatingStatus", Boolean.serializer())
    @get:JvmName("getUpdatingStatusAttribute") val updatingStatusAttr get() = UpdatingStatusAttr
    /**
     * A transient attribute, so the channel is kept only in memory and is not serialized like
     * updatingStatus.
     */
    val MessagesAttr: Attributes<GitStatusUpdater>.Required<Channel<StatusApiMessage>> = requiredTransient<Channel<StatusApiMessage>>("messages")
  }
}
