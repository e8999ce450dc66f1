/*
 * Pairs a lookup of validation rules by string key with a rule-accepting predicate.
 */
package fleet.reporting.fus.impl

import fleet.dock.connectors.fus.ValidationRule

data class CustomRuleProducer(
    val ruleGetter: (String) -> Collection<ValidationRule>,
    val ruleValidator: (ValidationRule) -> Boolean
)
