package fleet.mercury.frontend.kdoctor

import elnovia.model.ActionId

val kdoctorRerunAction: ActionId
  get() = KdoctorRerunAction
