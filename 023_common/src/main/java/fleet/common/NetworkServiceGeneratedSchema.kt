/*
 * Holds the numeric ids of the six NetworkService attributes and hands itself to each entity it
 * creates.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

internal class NetworkServiceGeneratedSchema(val `uidAttr`: Long, val `apiAttr`: Long, val `providerAttr`: Long, val `sourceOfTruthAttr`: Long, val `osAttr`: Long, val `servingHostAttr`: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return NetworkServiceGeneratedImpl(eid, initialized, this)
  }
}
