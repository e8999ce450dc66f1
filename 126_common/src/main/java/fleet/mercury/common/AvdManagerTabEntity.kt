/*
 * Defines a rhizomedb entity that pairs a required reference to a shared project root with an
 * optional list of Android devices and an optional single selected device. Each property delegates
 * to an attribute declared in the companion, which is also the entity type that builds instances
 * from an EID.
 */
package fleet.mercury.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.fs.SharedProjectRootEntity
import fleet.mercury.protocol.AndroidDeviceInfo
import kotlinx.serialization.builtins.ListSerializer

data class AvdManagerTabEntity(override val eid: EID) : Entity {
  val sharedProjectRootEntity: SharedProjectRootEntity by SharedProjectRootEntityAttr
  /**
   * Null until the optional attribute has been set.
   */
  val installedDevices: List<AndroidDeviceInfo>? by InstalledDevicesAttr
  val selectedExistingDevice: AndroidDeviceInfo? by SelectedExistingDeviceAttr

  companion object : EntityType<AvdManagerTabEntity>(AvdManagerTabEntity::class, ::AvdManagerTabEntity) {
    /**
     * The JvmName is needed because this getter and the one for SharedProjectRootEntityAttr would
     * otherwise share a JVM name.
     */
    @get:JvmName("getSharedProjectRootEntityAttribute") val sharedProjectRootEntityAttr get() = SharedProjectRootEntityAttr
    val SharedProjectRootEntityAttr: Required<SharedProjectRootEntity> = requiredRef("sharedProjectRootEntity")
    @get:JvmName("getInstalledDevicesAttribute") val installedDevicesAttr get() = InstalledDevicesAttr
    /**
     * The list is stored as one value, serialized as a whole.
     */
    val InstalledDevicesAttr: Optional<List<AndroidDeviceInfo>> = optionalValue("installedDevices",
                                                                                ListSerializer(AndroidDeviceInfo.serializer()))
    @get:JvmName("getSelectedExistingDeviceAttribute") val selectedExistingDeviceAttr get() = SelectedExistingDeviceAttr
    val SelectedExistingDeviceAttr: Optional<AndroidDeviceInfo> = optionalValue("selectedExistingDevice",
                                                                                AndroidDeviceInfo.serializer())
  }
}
