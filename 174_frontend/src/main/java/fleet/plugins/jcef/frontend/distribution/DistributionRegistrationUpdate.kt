/*
 * Change that creates a new JcefDistribution entity whose path attribute holds the still-pending
 * Deferred path.
 */
package fleet.plugins.jcef.frontend.distribution

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ProtocolPath
import kotlinx.coroutines.Deferred

private class DistributionRegistrationUpdate(private val path: Deferred<ProtocolPath?>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.new(JcefDistribution) {
      it[JcefDistribution.PathAttr] = path
    }
  }
}
