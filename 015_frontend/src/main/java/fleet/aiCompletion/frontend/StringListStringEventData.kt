package fleet.aiCompletion.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.StringListEventField

/**
 * A list-of-strings value of an event; [validation] picks the rule that each string of the list
 * must pass, and so how the field is made under a given name.
 */
class StringListStringEventData(private val validation: (StringListStringEventData) -> (String) -> StringListEventField) {
  fun fromCustomRule(ruleId: String): (String) -> StringListEventField =
    { name -> EventFields.StringListValidatedByCustomRule(name, ruleId) }

  fun field(name: String): StringListEventField = validation(this)(name)
}
