package fleet.toolchain.common.api

import fleet.api.HostId
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.rete.Query
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.ToolchainKey
import fleet.toolchain.protocol.ToolchainKind

/** The toolchain set for [key] at [root], as `key.get(root)`. */
@JvmName("getOfRoot")
fun get(key: ToolchainKey, root: SharedProjectRootEntity): ToolchainDescription? = key.get(root)

/** The toolchain set for [key] on the host [hostId], as `key.get(hostId)`. */
@JvmName("getOfHost")
fun get(key: ToolchainKey, hostId: HostId): ToolchainDescription? = key.get(hostId)


/** Every toolchain of [kind] that any host or root provides, as a query: `kind.each()`. */
@JvmName("eachOfKind")
fun each(kind: ToolchainKind): Query<ToolchainDescription> = kind.each()
