/*
 * Stores one SupervisedShipState value as a database entity. The value attribute is required and
 * serialized with the state's serializer. Inside a ChangeScope, newOrMutate writes the new state
 * onto the entity it finds, or creates an entity when that lookup returns none.
 */
package fleet.frontend.connection

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.dock.connectors.SupervisedShipState

data class SupervisedShipStateEntity(override val eid: EID) : Entity {
  val value: SupervisedShipState by Value

  companion object : EntityType<SupervisedShipStateEntity>(
    SupervisedShipStateEntity::class,
    ::SupervisedShipStateEntity,
  ) {
    internal val Value = requiredValue("value", SupervisedShipState.serializer())

    // Updates the single existing entity's value, or creates the entity if there is none yet.
    fun newOrMutate(changeScope: ChangeScope, newValue: SupervisedShipState): SupervisedShipStateEntity =
      with(changeScope) {
        singleOrNull()?.also { set(it, Value, newValue) }
          ?: new(SupervisedShipStateEntity) { it[Value] = newValue }
      }
  }
}
