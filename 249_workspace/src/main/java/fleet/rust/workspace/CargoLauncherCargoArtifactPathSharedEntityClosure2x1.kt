/*
 * Works as a function object that stores an id string and a path; invoking it inside a shared
 * change creates a CargoArtifactPathSharedEntity carrying both.
 */
package fleet.rust.workspace

import com.jetbrains.rhizomedb.EntityBuilder
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class CargoLauncherCargoArtifactPathSharedEntityClosure2x1(
  private val id: String,
  private val path: String,
) : (SharedChangeScope) -> CargoArtifactPathSharedEntity {
  override fun invoke(sharedScope: SharedChangeScope): CargoArtifactPathSharedEntity =
    sharedScope.new(CargoArtifactPathSharedEntity) { it: EntityBuilder.Target<CargoArtifactPathSharedEntity> ->
      it.set(CargoArtifactPathSharedEntity.idAttr, UID.fromString(id))
      it.set(CargoArtifactPathSharedEntity.pathAttr, path)
    }
}
