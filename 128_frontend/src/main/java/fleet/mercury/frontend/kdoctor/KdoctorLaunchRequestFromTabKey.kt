package fleet.mercury.frontend.kdoctor

import elnovia.model.LastAppearedDataKey
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity

val kdoctorLaunchRequestFromTab: LastAppearedDataKey<KdoctorLaunchEntity>
  get() = KdoctorLaunchRequestFromTab
