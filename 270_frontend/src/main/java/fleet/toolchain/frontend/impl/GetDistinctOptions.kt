package fleet.toolchain.frontend.impl

import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.protocol.ToolchainDescription

/** The binding's options without repeats, as [distinctOptions]. */
internal fun getDistinctOptions(binding: ActiveToolchainBindEntity): List<ToolchainDescription> = binding.distinctOptions

@JvmName("distinctOptionsOf")
internal fun ActiveToolchainBindEntity.getDistinctOptions(): List<ToolchainDescription> = distinctOptions
