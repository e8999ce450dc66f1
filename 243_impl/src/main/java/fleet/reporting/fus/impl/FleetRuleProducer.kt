/*
 * Connects rules from a CustomRuleProducer to the platform's validation framework. Each created
 * rule fetches the producer's rules for its value on every validation, checks each rule once with
 * the producer's validator and caches that verdict, then lets the first rule that passes decide.
 */
package fleet.reporting.fus.impl

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.beans.EventGroupContextData
import com.intellij.internal.statistic.eventLog.validator.rules.impl.UtilValidationRule
import com.intellij.internal.statistic.eventLog.validator.rules.utils.UtilRuleProducer
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import java.util.Collections
import java.util.WeakHashMap

class FleetRuleProducer(private val producer: CustomRuleProducer) : UtilRuleProducer() {
  /**
   * Each rule value gets a new rule object with its own cache. The value is captured here and
   * turned into rules again on every validate call.
   */
  override fun createValidationRule(value: String, contextData: EventGroupContextData): UtilValidationRule? {
    return object : UtilValidationRule() {
      // Caches per rule whether it is safe to report with it
      private val knownRules: MutableMap<ValidationRule, Boolean> = Collections.synchronizedMap(WeakHashMap())

      override fun validate(data: String, context: EventContext): ValidationResultType {
        val rules = producer.ruleGetter(value)
        for (rule in rules) {
          // The keys are weak, so a cached verdict goes away once nothing else holds that rule.
          val isSafeToReport = knownRules.getOrPut(rule) { producer.ruleValidator(rule) }
          if (isSafeToReport) {
            return when (rule.validate(data, context.toFleetContext())) {
              ValidationResult.ACCEPTED -> ValidationResultType.ACCEPTED
              ValidationResult.REJECTED -> ValidationResultType.REJECTED
            }
          }
        }
        // This is reached when the value has no rules, or when none of them passed the producer's
        // check.
        return ValidationResultType.REJECTED
      }
    }
  }

  private fun EventContext.toFleetContext() = fleet.dock.connectors.fus.EventContext(
    eventId,
    eventData,
  )
}
