/*
 * Declares the usage-statistics schema for AI code completion and logs its funnel events. Field
 * definitions feed two field-list descriptors: one for the funnel event in its own counter group,
 * one for completion and empty-response events in the shared prompt group. logCompletionStage
 * wraps each argument in a FieldValue and logs them on the funnel event. Object properties
 * initialize from top to bottom, so each event registration sits below the fields its descriptor
 * reads.
 */
package fleet.aiCompletion.frontend

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription

import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports

object AiCompletionReports {

  /**
   * Owns only the funnel event; the other two events register into AiPromptReports.eventGroup
   * instead.
   */
  internal val EventGroup = EventLogGroup("fleet.ai.completion", 5, EventLogGroup.Type.COUNTER, "Fleet AI Completion Events")

  fun logCompletionStage(
    provider: CompletionProvider,
    strategy: String?,
    completionType: CompletionType,
    language: String?,
    stage: CompletionFunnelStage,
    abExperimentId: ExperimentId?,
    abBucketId: Int?,
    abHashId: Int?,
  ) {
    // The stage is sent twice, as its name and its ordinal; for example COMPLETION_SHOWN gives
    // "COMPLETION_SHOWN" and 4. A null abExperimentId sends a null experiment id.
    CompletionFunnelEvent.logVararg(
      FieldValue(CompletionProviderField, provider),
      FieldValue(CompletionStrategyField, strategy),
      FieldValue(CompletionTypeField, completionType),
      FieldValue(ActionsReports.FieldsDescriptor.languageIdField, language),
      FieldValue(CompletionFunnelStageField, stage),
      FieldValue(CompletionFunnelStageNumField, stage.ordinal),
      FieldValue(CompletionABExperimentIdField, abExperimentId?.id),
      FieldValue(CompletionABBucketIdField, abBucketId),
      FieldValue(CompletionABHashIdField, abHashId),
    )
  }

  private val CompletionFunnelStageField = EventFields.Enum(
    "stage", CompletionFunnelStage::class.java, "Stage of the funnel the user is at (enum)"
  )

  /**
   * The description is built from the enum entries, giving "0=REQUESTED, 1=RESPONSE_OK, …,
   * 6=COMPLETION_ACCEPTED", so it stays in step with the enum.
   */
  private val CompletionFunnelStageNumField = EventFields.Int(
    "stage_num", "Stage of the funnel the user is at (number): ${CompletionFunnelStage.entries.mapIndexed { index, stage -> "$index=${stage.name}" }.joinToString()}"
  )

  private val CompletionProviderField = EventFields.Enum("provider", CompletionProvider::class.java, "Provider")

  /**
   * Values are checked by the custom rule registered under RULE_ID in registerCompletionEvents.
   */
  private val CompletionStrategyField = EventFields.StringValidatedByCustomRule(
    "strategy",
    StrategyValidator.RULE_ID,
    "Strategy used to fill in the context"
  )

  private val CompletionTypeField = EventFields.Enum("completionType", CompletionType::class.java, "multi-line/single-line/unknown")

  private val CompletionABBucketIdField = EventFields.Int("ab_bucket_id", "The bucket id for AB testing")
  private val CompletionABHashIdField = EventFields.Int("ab_hash_id", "The hash id for AB testing")
  /**
   * Allowed values are limited to the ids of the ExperimentId entries.
   */
  private val CompletionABExperimentIdField = EventFields.String("experiment_id", ExperimentId.entries.map { it.id }, "Experiment id for AB testing")

  /**
   * Lists the same nine fields that logCompletionStage fills, so every logged value has a declared
   * field.
   */
  private object CompletionFunnelDescriptor: FieldListDescription() {
    init {
      field(CompletionProviderField)
      field(CompletionStrategyField)
      field(CompletionTypeField)

      field(ActionsReports.FieldsDescriptor.languageIdField)

      field(CompletionFunnelStageField)
      field(CompletionFunnelStageNumField)

      field(CompletionABBucketIdField)
      field(CompletionABExperimentIdField)
      field(CompletionABHashIdField)
    }
  }

  private val CompletionFunnelEvent = EventGroup.registerEvent(
    "completion_funnel",
    "Event to generate a histogram with users funnel"
  ) { CompletionFunnelDescriptor }

  enum class CompletionProvider {
    Grazie,
    ChatGPT,
    Google,
  }

  /**
   * Schema of completionEvent: the provider plus the request, response, completion, acceptance and
   * decline fields from the shared AI reports.
   */
  object CompletionFieldsDescriptor : FieldListDescription() {
    init {
      field(providerField)
      field(AiPromptReports.requestField)
      field(AiPromptReports.responseField)
      field(AiPromptReports.completionField)
      field(AiPromptReports.acceptedField)
      field(AiReports.CompletionAcceptTypeField)
      field(AiReports.CompletionDeclineReasonField)
    }
  }

  val providerField = EventFields.Enum("provider", CompletionProvider::class.java, "Provider type")

  val completionEvent = AiPromptReports.eventGroup.registerEvent(
    "ai.completion"
  ) { CompletionFieldsDescriptor }

  /**
   * Bundles the inputs of one completion request: the funnel dimensions plus the request and raw
   * response text.
   */
  data class UserRequestData(
    val context: AICompletionContext,
    val provider: CompletionProvider,
    val strategy: String?,
    val completionType: CompletionType,
    val languageId: String?,
    val request: String?,
    val rawResponse: String?,
    val abExperimentId: ExperimentId?,
    val abBucketId: Int?,
    val abHashId: Int?,
  )

  enum class CompletionType {
    MultiLine, SingleLine, NotSpecified
  }

  /**
   * Subset used when the response gave no suggestions: provider, language, request and response
   * only.
   */
  object EmptyCompletionFieldsDescriptor : FieldListDescription() {
    init {
      field(providerField)
      field(ActionsReports.FieldsDescriptor.languageIdField)
      field(AiPromptReports.requestField)
      field(AiPromptReports.responseField)
    }
  }

  val emptyCompletionEvent = AiPromptReports.eventGroup.registerEvent(
    "ai.completion.empty.response",
    "No suggestions provided"
  ) { EmptyCompletionFieldsDescriptor }

  /**
   * Order is significant because the ordinal is logged as stage_num; inserting or reordering
   * entries changes the numbers reported for existing stages.
   */
  enum class CompletionFunnelStage {
    REQUESTED,
    RESPONSE_OK,
    RESPONSE_NON_EMPTY,
    COMPLETION_NON_EMPTY,
    COMPLETION_SHOWN,
    COMPLETION_ANY_INTERACTION,
    COMPLETION_ACCEPTED,
  }
}
