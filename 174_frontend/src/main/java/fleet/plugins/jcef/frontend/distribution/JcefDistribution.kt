/*
 * Models a JCEF distribution as a database entity with one required, transient attribute holding a
 * deferred path that may complete to null. The builder extension below lets the code that creates
 * the entity set that path, but reading it through the builder throws.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import fleet.api.ProtocolPath
import kotlinx.coroutines.Deferred

internal data class JcefDistribution(override val eid: Int) : Entity {
  /**
   * Callers await this value to get the distribution location, or null.
   */
  val path by JcefDistribution.PathAttr

  internal companion object : EntityType<JcefDistribution>(JcefDistribution::class, ::JcefDistribution) {
    val PathAttr: Required<Deferred<ProtocolPath?>> = requiredTransient("path")
  }
}

/** Sets the path of the distribution being made; the builder only writes it. */
internal var EntityBuilder.Target<JcefDistribution>.distributionPath: Deferred<ProtocolPath?>
  get() = throw UnsupportedOperationException("distributionPath is only set while making a JcefDistribution")
  set(value) {
    this[JcefDistribution.PathAttr] = value
  }
