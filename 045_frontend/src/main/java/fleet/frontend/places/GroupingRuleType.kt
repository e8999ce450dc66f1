package fleet.frontend.places

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

/** The set a grouping rule belongs to, such as the base rules or the presentable ones. */
data class GroupingRuleType(val name: String)

/** A registered grouping rule with the set it belongs to. */
data class GroupingRuleEntity(override val eid: EID) : Entity {
  val type: GroupingRuleType by typeAttr
  val rule: GroupingRule<*> by ruleAttr

  companion object : EntityType<GroupingRuleEntity>(GroupingRuleEntity::class, ::GroupingRuleEntity) {
    val typeAttr = requiredTransient<GroupingRuleType>("type")
    val ruleAttr = requiredTransient<GroupingRule<*>>("rule")
  }
}

/** The registered rules of [type], lowest priority value first. */
fun getGroupingRules(type: GroupingRuleType): List<GroupingRule<out Any?>> =
  GroupingRuleEntity.all().filter { it.type == type }.map { it.rule }.sortedBy { it.priority }
