package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity

fun RunConfigEntity.isEnabled(): Boolean {
  return type.enabler().isEnabled(this)
}
