/*
 * Registers the device manager view type and supplies the one tab entity that backs its view,
 * creating that entity on first use.
 */
package fleet.mercury.frontend.avdmanager

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.SharedProjectRootEntity
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.mercury.common.AvdManagerTabEntity

internal fun ContributionScope.avdManagerViewType() {
  viewType(viewTypeId = avdManagerViewId, serializer = AvdManagerLocation.serializer(), AvdManagerViewTypeAvdManagerViewTypeClosure)
}

internal fun ChangeScope.getOrCreateAvdManagerTabEntity(sharedProjectRootEntity: SharedProjectRootEntity): AvdManagerTabEntity =
  AvdManagerTabEntity.singleOrNull() ?: new(AvdManagerTabEntity) {
    it[AvdManagerTabEntity.sharedProjectRootEntityAttr] = sharedProjectRootEntity
    it[AvdManagerTabEntity.installedDevicesAttr] = null
    it[AvdManagerTabEntity.selectedExistingDeviceAttr] = null
  }
