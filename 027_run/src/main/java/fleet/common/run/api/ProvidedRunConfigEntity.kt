/*
 * Declares a run configuration that a provider supplies, adding a group, a project root, a
 * location, an owner and a stored presentation to RunConfigEntity.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Entity

import fleet.api.Location
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.run.impl.ProvidedRunConfigGroupEntity

interface ProvidedRunConfigEntity : RunConfigEntity {
  /**
   * Deleting the referenced group also deletes this configuration.
   */
  @CascadeDeleteBy
  var groupEntity: ProvidedRunConfigGroupEntity?

  var sharedProjectRootEntity: SharedProjectRootEntity

  var location: Location

  /**
   * Deleting the owner entity also deletes this configuration.
   */
  @CascadeDeleteBy
  var owner: Entity?

  var presentation: RunConfigPresentation?

  // Falls back to the default presentation when none is stored.
  override fun presentation(): RunConfigPresentation = presentation ?: super.presentation()
}
