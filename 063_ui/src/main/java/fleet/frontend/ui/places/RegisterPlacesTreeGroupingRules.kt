package fleet.frontend.ui.places

import fleet.frontend.places.GroupingRuleEntity
import fleet.frontend.places.PresentableGroupingRuleType
import fleet.kernel.plugins.ContributionScope

/** Groups the places of the places trees by the folders that hold them. */
fun ContributionScope.registerPlacesTreeGroupingRules() {
  new(GroupingRuleEntity) {
    it[GroupingRuleEntity.typeAttr] = PresentableGroupingRuleType
    it[GroupingRuleEntity.ruleAttr] = DirectoryGroupingRule
  }
}
