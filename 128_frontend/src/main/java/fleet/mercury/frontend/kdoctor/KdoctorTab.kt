/*
 * Frontend entity for a kdoctor tab, holding a required reference to the launch it shows.
 */
package fleet.mercury.frontend.kdoctor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity

data class KdoctorTab(override val eid: Int) : Entity {
  val request: KdoctorLaunchEntity by requestAttr

  companion object : EntityType<KdoctorTab>(KdoctorTab::class, ::KdoctorTab) {
    val requestAttr = requiredRef<KdoctorLaunchEntity>("request", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
  }
}
