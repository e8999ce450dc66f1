package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared
import fleet.plugins.smartMode.common.AdhocProjectConfiguration

/** The project roots that stand at [address]. */
internal fun rootsOf(address: FileAddress): Set<SharedProjectRootEntity> =
  entities(SharedProjectRootEntity.FileAddressAttr, address)

/** Lets the adhoc configurator of [configuration] serve [root] too. */
internal fun ChangeScope.configuratorUpdate(root: SharedProjectRootEntity, configuration: AdhocProjectConfiguration) {
  root.add(SharedProjectRootEntity.ConfiguratorsAttr, configuration.configuratorId)
}

/** Drops the single-file root [root] once its file is inside a workspace root, in a shared change. */
internal fun ChangeScope.singleFileRootUpdate(root: SharedProjectRootEntity) {
  shared { root.delete() }
}
