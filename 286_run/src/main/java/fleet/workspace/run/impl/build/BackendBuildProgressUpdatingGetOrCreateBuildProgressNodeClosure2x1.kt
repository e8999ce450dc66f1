/*
 * Inside a shared change, creates a progress entity from a descriptor and returns it, with the
 * descriptor's id, config file address and title. First it deletes entities for the same address
 * that already have a buildResult; unfinished ones stay.
 */
package fleet.workspace.run.impl.build

import com.jetbrains.rhizomedb.entities

import fleet.api.BuildProgressDescriptor
import fleet.common.run.impl.build.BuildProgressEntity
import fleet.kernel.SharedChangeScope

internal class BackendBuildProgressUpdatingGetOrCreateBuildProgressNodeClosure2x1(private val progress: BuildProgressDescriptor) : (SharedChangeScope) -> BuildProgressEntity {
  override fun invoke(sharedChangeScope: SharedChangeScope): BuildProgressEntity =
    with(sharedChangeScope) {
      // drop finished progress nodes for the same config file before creating a new one
      BuildProgressEntity.configFileAddressAttr.entities(progress.configFileAddress).filter { it.buildResult != null }.forEach {
        delete(it)
      }
      // Runs after the deletes, so the new node is never removed here; a running node for the same
      // address can coexist with it.
      new(BuildProgressEntity) {
        it.set(BuildProgressEntity.idAttr, progress.id)
        it.set(BuildProgressEntity.configFileAddressAttr, progress.configFileAddress)
        it.set(BuildProgressEntity.titleAttr, progress.title)
      }
    }
}
