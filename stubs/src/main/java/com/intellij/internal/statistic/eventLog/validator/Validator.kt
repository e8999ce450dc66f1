// Stand-in for the statistics validator: checks each event and value against the server's rules.
package com.intellij.internal.statistic.eventLog.validator

import com.intellij.internal.statistic.eventLog.connection.metadata.EventLogBuildParser
import com.intellij.internal.statistic.eventLog.validator.rules.EventContext
import com.intellij.internal.statistic.eventLog.validator.rules.beans.EventGroupContextData
import com.intellij.internal.statistic.eventLog.validator.rules.utils.UtilRuleProducer
import com.jetbrains.fus.reporting.model.lion4.FusReport
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors

enum class ValidationResultType(val description: String) {
  ACCEPTED("accepted"),
  REJECTED("validation.unmatched_rule"),
  UNDEFINED_RULE("validation.undefined_rule"),
  INCORRECT_RULE("validation.incorrect_rule"),
}

/** The server's rules, by group. */
interface ValidationRuleStorage<B> {
  /** Whether [value] may be sent as [key] of [eventId] in [groupId]; null data keys are judged on the key alone. */
  fun validate(groupId: String, eventId: String, key: String?, value: String, data: Map<String, Any>): ValidationResultType
}

/**
 * Rules from [metadata]: an event needs its id among the group's `event_id`, a value matches a
 * literal, `{enum:a|b}`, `{enum#name}`, `{regexp:…}`, `{regexp#name}` or `{util#rule}` of its key.
 * Keys in [excludedFields] pass.
 */
open class SimpleValidationRuleStorage<B>(
  metadata: EventGroupRemoteDescriptors,
  private val buildParser: EventLogBuildParser<B>,
  private val excludedFields: Collection<String>,
  private val producer: UtilRuleProducer,
) : ValidationRuleStorage<B> {
  @Volatile
  private var metadata: EventGroupRemoteDescriptors = metadata

  fun update(metadata: EventGroupRemoteDescriptors) {
    this.metadata = metadata
  }

  override fun validate(groupId: String, eventId: String, key: String?, value: String, data: Map<String, Any>): ValidationResultType {
    val group = metadata.groups.firstOrNull { it.id == groupId } ?: return ValidationResultType.UNDEFINED_RULE
    val rules = group.rules ?: return ValidationResultType.UNDEFINED_RULE
    val context = EventGroupContextData(
      (metadata.rules?.enums.orEmpty()) + rules.enums.orEmpty(),
      (metadata.rules?.regexps.orEmpty()) + rules.regexps.orEmpty(),
    )
    if (key == null) return check(rules.event_id.orEmpty(), eventId, context, EventContext(eventId, data))
    if (key in excludedFields) return ValidationResultType.ACCEPTED
    val allowed = rules.event_data?.get(key) ?: return ValidationResultType.UNDEFINED_RULE
    return check(allowed, value, context, EventContext(eventId, data))
  }

  private fun check(allowed: Set<String>, value: String, context: EventGroupContextData, event: EventContext): ValidationResultType {
    for (rule in allowed) {
      val ok = when {
        !rule.startsWith("{") -> rule == value
        rule.startsWith("{enum:") -> value in rule.removeSurrounding("{enum:", "}").split('|')
        rule.startsWith("{enum#") -> value in context.enums[rule.removeSurrounding("{enum#", "}")].orEmpty()
        rule.startsWith("{regexp:") -> Regex(rule.removeSurrounding("{regexp:", "}")).matches(value)
        rule.startsWith("{regexp#") -> context.regexps[rule.removeSurrounding("{regexp#", "}")]?.let { Regex(it).matches(value) } ?: false
        rule.startsWith("{util#") ->
          producer.createValidationRule(rule.removeSurrounding("{util#", "}"), context)?.validate(value, event) == ValidationResultType.ACCEPTED
        else -> false
      }
      if (ok) return ValidationResultType.ACCEPTED
    }
    return ValidationResultType.REJECTED
  }
}

/** Drops events the rules do not know and replaces rejected values with the reason. */
class SensitiveDataValidator<S : ValidationRuleStorage<*>>(val storage: S) {
  fun validateReport(report: FusReport): FusReport? {
    val events = report.events.mapNotNull { e ->
      val groupId = e.group.id
      val eventResult = storage.validate(groupId, e.event.id, null, e.event.id, e.event.data)
      if (eventResult != ValidationResultType.ACCEPTED) return@mapNotNull null
      val data = e.event.data.mapValuesTo(HashMap()) { (k, v) ->
        val r = storage.validate(groupId, e.event.id, k, v.toString(), e.event.data)
        if (r == ValidationResultType.ACCEPTED) v else r.description
      }
      e.copy(event = e.event.copy(data = data))
    }
    return if (events.isEmpty()) null else FusReport(events)
  }
}
