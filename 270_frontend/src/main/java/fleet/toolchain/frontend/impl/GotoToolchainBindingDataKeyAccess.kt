package fleet.toolchain.frontend.impl

import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import elnovia.model.UniqueDataKey

/** The data key of the toolchain binding a goto works on. */
val gotoToolchainBindingDataKey: UniqueDataKey<ActiveToolchainBindEntity>
  get() = GotoToolchainBindingDataKey
