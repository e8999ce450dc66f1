@file:JvmName("TopologyMetaKeys")

package fleet.common.topology

import fleet.api.HostId

/**
 * Key of the provider meta naming the host whose files and processes the provider serves; the
 * public name of [ServingHostKey].
 */
val servingHostKey: Contract.MetaKey<HostId> get() = ServingHostKey
