/*
 * Database entity tying a repository to an optional outgoing and an optional incoming commit list.
 * Each property reads through an attribute declared in the companion, and the companion also acts
 * as the entity type that builds instances from an id.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

class GitSyncListsEntity(override val eid: Int) : Entity {
    val repository: RepositoryEntity  by RepositoryAttr

    val outgoing: GitCommitListEntity? by OutgoingAttr
    val incoming: GitCommitListEntity? by IncomingAttr


    //Backing Attributes
    companion object : EntityType<GitSyncListsEntity>(GitSyncListsEntity::class, ::GitSyncListsEntity) {
        /**
         * Required reference flagged CASCADE_DELETE_BY, unlike the two list references below,
         * which use CASCADE_DELETE.
         */
        val RepositoryAttr = requiredRef<RepositoryEntity>("repository", RefFlags.CASCADE_DELETE_BY)
        /**
         * Returns the same attribute object under an explicit JVM getter name; each attribute has
         * such a getter.
         */
        @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr
        val OutgoingAttr = optionalRef<GitCommitListEntity>("outgoing", RefFlags.CASCADE_DELETE)
        @get:JvmName("getOutgoingAttribute") val outgoingAttr get() = OutgoingAttr
        val IncomingAttr = optionalRef<GitCommitListEntity>("incoming", RefFlags.CASCADE_DELETE)
        @get:JvmName("getIncomingAttribute") val incomingAttr get() = IncomingAttr

    }
}
