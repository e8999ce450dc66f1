package fleet.toolchain.protocol

import fleet.toolchain.protocol.ToolchainDescription.ToolchainPropertiesDomain
import fleet.util.openmap.SerializableKey
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.builtins.serializer

// the group a toolchain is listed under (an environment manager, a version family, ...)
private val groupKey = SerializableKey<String, ToolchainPropertiesDomain>("toolchain.group", String.serializer())

/** A null group leaves the map unchanged. */
fun SerializableOpenMap<ToolchainPropertiesDomain>.withGroup(group: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  if (group != null) assoc(groupKey, group) else this

@JvmName("withGroupOf")
fun withGroup(properties: SerializableOpenMap<ToolchainPropertiesDomain>, group: String?): SerializableOpenMap<ToolchainPropertiesDomain> =
  properties.withGroup(group)

/** Null when no group was recorded. */
val SerializableOpenMap<ToolchainPropertiesDomain>.group: String?
  get() = get(groupKey)

@JvmName("groupOf")
fun SerializableOpenMap<ToolchainPropertiesDomain>.getGroup(): String? = group
