// Stand-in for the statistics validator's custom value rule.
package com.intellij.internal.statistic.eventLog.validator.rules.impl

import com.intellij.internal.statistic.eventLog.validator.ValidationResultType
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext

abstract class UtilValidationRule {
  abstract fun validate(data: String, context: EventContext): ValidationResultType
}
