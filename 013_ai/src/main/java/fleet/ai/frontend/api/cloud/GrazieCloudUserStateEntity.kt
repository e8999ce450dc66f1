/*
 * Declares a database entity that links a JBA user to a URL-tied Grazie token and the time that
 * token was last verified. Each delegated property reads from the matching attribute in the
 * companion.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.utils.mpp.time.Timestamp
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import fleet.authentication.JbaUser

data class GrazieCloudUserStateEntity(override val eid: Int) : Entity {

    val user: JbaUser by User

    val token: UrlTiedGrazieToken by Token

    val tokenVerificationTimestamp: Timestamp by TokenVerificationTimestamp

    companion object : EntityType<GrazieCloudUserStateEntity>(GrazieCloudUserStateEntity::class, ::GrazieCloudUserStateEntity) {
        // the state is removed together with its user
        val User = requiredRef<JbaUser>("user", RefFlags.CASCADE_DELETE_BY)
        /**
         * The unique index lets only one state entity hold a given token value.
         */
        val Token = requiredTransient<UrlTiedGrazieToken>("token", Indexing.UNIQUE)
        val TokenVerificationTimestamp = requiredTransient<Timestamp>("tokenVerificationTimestamp")
    }
}
