package fleet.mercury.frontend.kdoctor

import elnovia.model.ActionId

val kdoctorStopAction: ActionId
  get() = KdoctorStopAction
