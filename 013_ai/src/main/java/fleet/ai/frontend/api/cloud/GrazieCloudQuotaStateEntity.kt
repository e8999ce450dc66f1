/*
 * Declares a rhizomedb entity that holds quota state for a user-state entity. It has a required
 * reference to that entity, plus two required transient attributes: the current Quota and a
 * MutableSharedFlow of Unit signals.
 */
package fleet.ai.frontend.api.cloud

import ai.grazie.quota.Quota
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.coroutines.flow.MutableSharedFlow

data class GrazieCloudQuotaStateEntity(override val eid: EID) : Entity {
  val userState: GrazieCloudUserStateEntity by UserState
  val quota: Quota by GrazieCloudQuotaStateEntity.quota
  val updateRequests: MutableSharedFlow<Unit> by GrazieCloudQuotaStateEntity.updateRequests

  companion object : EntityType<GrazieCloudQuotaStateEntity>(GrazieCloudQuotaStateEntity::class, ::GrazieCloudQuotaStateEntity) {
    /**
     * The attribute is named "configuration". CASCADE_DELETE_BY deletes this quota entity when the
     * referenced user state is deleted.
     */
    val UserState = requiredRef<GrazieCloudUserStateEntity>("configuration", RefFlags.CASCADE_DELETE_BY)
    val quota = requiredTransient<Quota>("quota")
    val updateRequests = requiredTransient<MutableSharedFlow<Unit>>("updateRequests")
  }
}
