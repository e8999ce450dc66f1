package fleet.toolchain.common.api

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey

/** The toolchain set for [key] at [root], as `key.get(root)`. */
@JvmName("getOfRoot")
fun get(key: ToolchainKey, root: SharedProjectRootEntity): ToolchainDescription? = key.get(root)

/** The toolchain set for [key] on the host [hostId], as `key.get(hostId)`. */
@JvmName("getOfHost")
fun get(key: ToolchainKey, hostId: HostId): ToolchainDescription? = key.get(hostId)
