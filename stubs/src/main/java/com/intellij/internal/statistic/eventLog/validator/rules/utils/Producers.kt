// Stand-in for the statistics validator's custom rule producers.
package com.intellij.internal.statistic.eventLog.validator.rules.utils

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.beans.EventGroupContextData
import com.intellij.internal.statistic.eventLog.validator.rules.impl.UtilValidationRule

/** Makes the rule named by `{util#name}`; null when it knows no such rule. */
open class UtilRuleProducer {
  open fun createValidationRule(value: String, contextData: EventGroupContextData): UtilValidationRule? = null
}

object ValidationSimpleRuleFactory {
  /** Knows every rule and rejects every value by it. */
  val REJECTING_UTIL_URL_PRODUCER: UtilRuleProducer = object : UtilRuleProducer() {
    override fun createValidationRule(value: String, contextData: EventGroupContextData): UtilValidationRule =
      object : UtilValidationRule() {
        override fun validate(data: String, context: EventContext): ValidationResultType = ValidationResultType.REJECTED
      }
  }
}
