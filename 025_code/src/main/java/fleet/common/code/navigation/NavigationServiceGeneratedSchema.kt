/*
 * Holds the four attribute ids and serves as the factory for navigation service entities, passing
 * itself to each new one so its properties can find their attributes.
 */
package fleet.common.code.navigation

class NavigationServiceGeneratedSchema(val uidAttr: kotlin.Long, val apiAttr: kotlin.Long, val providerAttr: kotlin.Long, val sourceOfTruthAttr: kotlin.Long) : com.jetbrains.rhizomedb.impl.EntityFactory {
  override fun create(eid: kotlin.Int, initialized: kotlin.Boolean): com.jetbrains.rhizomedb.Entity = NavigationServiceGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
