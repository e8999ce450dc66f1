/*
 * Defines the usage-statistics event group for AI prompts, its string and boolean fields, and one
 * chat event whose fields are listed by ChatFieldsDescriptor. Each string field names a custom
 * validation rule whose validator accepts every value, so request, response and completion text
 * pass validation as they are.
 */
package fleet.ai.frontend.reporting

import com.jetbrains.fus.reporting.schema.BooleanEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.StringEventField
import com.jetbrains.fus.reporting.schema.VarargEventId

import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports

object AiPromptReports {

  class LLMAcceptingValidator : ValidationRule {
    /**
     * Returns ACCEPTED whatever the data or context, so every field bound to RULE_ID passes.
     */
    override fun validate(data: String, context: EventContext): ValidationResult = ValidationResult.ACCEPTED

    companion object {
      val RULE_ID: String = "llm_accept_all"
    }
  }

  /**
   * Counter-type group with the id fleet.prompts; the version is passed as given.
   */
  val eventGroup: EventLogGroup = EventLogGroup("fleet.prompts", 5, EventLogGroup.Type.COUNTER)

  val requestField: StringEventField =
    EventFields.StringValidatedByCustomRule("request", LLMAcceptingValidator.RULE_ID, "User input")
  val responseField: StringEventField =
    EventFields.StringValidatedByCustomRule("response", LLMAcceptingValidator.RULE_ID, "LLM Response")

  val completionField: StringEventField =
    EventFields.StringValidatedByCustomRule("completion",
                                            LLMAcceptingValidator.RULE_ID,
                                            "What is shown to the user after processing the response")

  val acceptedField: BooleanEventField =
    EventFields.Boolean("accepted", "Whether the user accepted the suggestion or not")

  val isQAServiceField: BooleanEventField =
    EventFields.Boolean("is_qa_service", "if true - prompt were sent to QA service, otherwise - to regular chat model")

  /**
   * Fields of the chat event: the request, the response and the QA-service flag from this object,
   * plus the duration field from ActionsReports.
   */
  object ChatFieldsDescriptor : FieldListDescription() {
    init {
      field(requestField)
      field(responseField)
      field(isQAServiceField)
      field(ActionsReports.FieldsDescriptor.DurationField)
    }
  }

  /**
   * Registered in eventGroup under the id ai.invoked, with ChatFieldsDescriptor supplying its
   * fields.
   */
  val chatQueryEvent: VarargEventId<ChatFieldsDescriptor> =
    eventGroup.registerEvent("ai.invoked") {
      ChatFieldsDescriptor
    }
}
