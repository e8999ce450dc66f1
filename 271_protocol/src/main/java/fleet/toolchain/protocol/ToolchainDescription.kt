/*
 * Serializable toolchain record, written as "RuntimeDescription", pairing a file address stored
 * under "directory" with a name and an open properties map.
 */
package fleet.toolchain.protocol

import fleet.api.FileAddress
import fleet.util.openmap.SerializableOpenMap
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("RuntimeDescription")
data class ToolchainDescription(
    @SerialName("directory") val fileAddress: FileAddress,
    val name: String,
    val properties: SerializableOpenMap<ToolchainPropertiesDomain> = emptyProperties
) {

    interface ToolchainPropertiesDomain {}

    companion object {
        /**
         * One shared empty map serves as the default properties value for every instance built
         * without properties.
         */
        val emptyProperties = SerializableOpenMap.empty<ToolchainPropertiesDomain>()
    }


}
