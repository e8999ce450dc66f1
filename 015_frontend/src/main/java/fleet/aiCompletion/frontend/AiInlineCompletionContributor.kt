package fleet.aiCompletion.frontend

import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.reporting.AiPromptReports
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger by lazy { KLoggers.logger(AiInlineCompletionContributor::class) }

private fun logCompletionAccepted(request: AiCompletionReports.UserRequestData, completion: String, acceptType: AiReports.AiCompletionAcceptType) {
  // Logs the provider, request, raw response and shown completion with accepted=true and how it
  // was accepted.
  AiCompletionReports.completionEvent.logVararg(
    FieldValue(AiCompletionReports.providerField, request.provider),
    FieldValue(AiPromptReports.requestField, request.request),
    FieldValue(AiPromptReports.responseField, request.rawResponse),
    FieldValue(AiPromptReports.completionField, completion),
    FieldValue(AiPromptReports.acceptedField, true),
    FieldValue(AiReports.CompletionAcceptTypeField, acceptType)
  )
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.UserAccepted, request.provider, request.context)
  // Funnel stages are logged after the event and ML report, with the same A/B fields as the
  // decline path.
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ANY_INTERACTION,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
  // An accepted completion records two funnel stages: any interaction first, then acceptance.
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ACCEPTED,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
}

private fun logCompletionDeclined(request: AiCompletionReports.UserRequestData, completion: String, declineReason: AiReports.AiCompletionDeclineReason) {
  // Same event fields as an accept, but with accepted=false and the decline reason.
  AiCompletionReports.completionEvent.logVararg(
    FieldValue(AiCompletionReports.providerField, request.provider),
    FieldValue(AiPromptReports.requestField, request.request),
    FieldValue(AiPromptReports.responseField, request.rawResponse),
    FieldValue(AiPromptReports.completionField, completion),
    FieldValue(AiPromptReports.acceptedField, false),
    FieldValue(AiReports.CompletionDeclineReasonField, declineReason)
  )
  MLCompletionReports.reportMLData(MLCompletionReports.CompletionOutcome.UserDeclined, request.provider, request.context)
  // A decline records only the any-interaction stage, never COMPLETION_ACCEPTED, so the funnel
  // counts accepts separately.
  AiCompletionReports.logCompletionStage(
    request.provider,
    request.strategy,
    request.completionType,
    request.languageId,
    AiCompletionReports.CompletionFunnelStage.COMPLETION_ANY_INTERACTION,
    request.abExperimentId,
    request.abBucketId,
    request.abHashId
  )
}
