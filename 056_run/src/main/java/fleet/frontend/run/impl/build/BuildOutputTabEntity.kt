package fleet.frontend.run.impl.build

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.impl.build.BuildProgressEntity

/**
 * A database entity identified by eid that links an output tab to one build progress entity.
 */
data class BuildOutputTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<BuildOutputTabEntity>(BuildOutputTabEntity::class, ::BuildOutputTabEntity) {
    // The tab is deleted together with the build progress it shows
    val BuildProgressEntityAttr = requiredRef<BuildProgressEntity>("buildProgressEntity", RefFlags.CASCADE_DELETE_BY)
    @get:JvmName("buildProgressEntityAttr") val buildProgressEntityAttr get() = BuildProgressEntityAttr
  }

  /**
   * Required reference, so every tab always has a build progress to read.
   */
  val buildProgressEntity: BuildProgressEntity by BuildProgressEntityAttr
}
