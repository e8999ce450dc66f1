package fleet.frontend.run.impl.terminal.profile

import elnovia.model.UniqueDataKey

/** [WithProfileChooserKey] under the name its callers use. */
val withProfileChooserKey: UniqueDataKey<Boolean>
  get() = WithProfileChooserKey
