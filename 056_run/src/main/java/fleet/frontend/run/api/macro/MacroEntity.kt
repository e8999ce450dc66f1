/*
 * Declares a database entity type whose attributes store a macro's name, priority, set of contexts
 * and evaluator function.
 */
package fleet.frontend.run.api.macro

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import kotlinx.serialization.builtins.serializer

/*
  Entity describing a macro: its unique name, priority, contexts and evaluator.
*/
internal data class MacroEntity(override val eid: EID) : Entity {
  companion object : EntityType<MacroEntity>(MacroEntity::class, ::MacroEntity) {
    /**
     * The name is indexed as unique, so no two macro entities share a name.
     */
    val NameAttr = requiredValue("name", String.serializer(), Indexing.UNIQUE)
    val PriorityAttr = requiredValue("priority", Int.serializer())
    /**
     * Unlike name and priority, the contexts and the evaluator are transient attributes and take
     * no serializer.
     */
    val ContextsAttr = requiredTransient<Set<MacroContext<*>>>("contexts")
    val EvaluatorAttr = requiredTransient<(MacroEvaluationScope) -> String?>("evaluator")
  }

  /**
   * Each property is read through its attribute by delegation.
   */
  val name: String by NameAttr
  val priority: Int by PriorityAttr
  val contexts: Set<MacroContext<*>> by ContextsAttr
  val evaluator: (MacroEvaluationScope) -> String? by EvaluatorAttr
}
