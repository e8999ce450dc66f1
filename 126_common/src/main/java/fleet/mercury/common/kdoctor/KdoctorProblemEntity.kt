/*
 * Models a durable entity whose one field, request, is read through the companion's required
 * reference attribute pointing to a KdoctorLaunchEntity.
 */
package fleet.mercury.common.kdoctor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType

data class KdoctorProblemEntity(override val eid: EID) : Entity {
  val request: KdoctorLaunchEntity by RequestAttr

  companion object : DurableEntityType<KdoctorProblemEntity>(KdoctorProblemEntity::class, ::KdoctorProblemEntity) {
    /**
     * This is a getter, not a stored property, so it reads RequestAttr only after the initializer
     * declared below it has run.
     */
    @get:JvmName("getRequestAttribute") val requestAttr get() = RequestAttr
    val RequestAttr: Required<KdoctorLaunchEntity> =
      requiredRef<KdoctorLaunchEntity>("request", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
