/*
 * Defines the AI usage-statistics events and the reporter classes that log them. There are two
 * counter groups. One holds generic per-action events tagged with a feature, and the other holds
 * per-feature events tagged with an event type. Each AiReporter subclass fixes a feature type, an
 * optional per-feature event, a chat source and a language id. Every log call first records the
 * generic event and then, when a per-feature event is set, records the same occurrence there too.
 * The field objects are shared across descriptors, so both groups use the same chat id, source,
 * language, token and duration fields.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.fus.reporting.schema.EnumEventField
import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventId
import com.jetbrains.fus.reporting.schema.EventId1
import com.jetbrains.fus.reporting.schema.EventId2
import com.jetbrains.fus.reporting.schema.EventId3
import com.jetbrains.fus.reporting.schema.EventLogGroup
import com.jetbrains.fus.reporting.schema.FieldListDescription
import com.jetbrains.fus.reporting.schema.IntEventField
import com.jetbrains.fus.reporting.schema.LongEventField
import com.jetbrains.fus.reporting.schema.VarargEventId

import fleet.ai.frontend.functions.FUNCTIONS_TO_REPORT
import fleet.common.logVararg
import fleet.dock.connectors.fus.FieldValue
import fleet.dock.connectors.fus.registerEvent
import fleet.frontend.actions.ActionsReports
import fleet.frontend.ai.AiProjectEntryPointAction
import fleet.frontend.fus.anonymize2
import fleet.util.UID

internal object AiReports {
  /**
   * Group for generic events: each record carries the feature field, so a single event id such as
   * prompt_sent covers every feature. The second argument is the group version.
   */
  internal val AiEventGroup = EventLogGroup("fleet.ai", 20, EventLogGroup.Type.COUNTER, "Fleet AI Events")
  /**
   * Group for per-feature events: each record carries event_type instead of feature, so one event
   * id per feature collects that feature's whole lifecycle.
   */
  internal val AiFeaturesEventGroup = EventLogGroup("fleet.ai.features", 10, EventLogGroup.Type.COUNTER, "Fleet AI Features")

  /**
   * Value written to the feature field of generic events; each reporter below fixes one constant
   * through its constructor.
   */
  enum class AiFeatureType {
    Chat, ChatSummary, QAService, InlinePrompt, GenerateDocumentation, TerminalHelp, PrettifySelected,
    AiProject, SuggestCommit, Completion, TestGeneration
  }

  /**
   * Value written to event_type in per-feature events; each log method writes the constant that
   * matches its generic event, e.g. logStop writes Stop next to stop_generation.
   */
  enum class AiEventType {
    New, Close, PromptSent, TaskCalled, ResponseStarted, ResponseReceived, Stop, Accept, Decline, Modify,
    RegenerateResponse
  }

  /**
   * Passed by callers of AiCompletion.logCompletionDecline and written into decline_reason.
   */
  enum class AiCompletionDeclineReason {
    CaretMoved, UnmatchedTyping, Cancel
  }

  /**
   * Passed by callers of AiCompletion.logCompletionAccept and written into accept_type.
   */
  enum class AiCompletionAcceptType {
    Statement, Word, Line
  }

  /**
   * Accept kind handed to TestGeneration.logTestGenerationAccept.
   */
  enum class AiTestGenerationAcceptType {
    SaveFile, ShowDiff, OpenFile, AddToExisting
  }

  /**
   * Shared chat id field filled with UID.id; methods that take a nullable chatId write null here
   * when no id is given.
   */
  private val ChatIdField = EventFields.AnonymizedId("id", "chat id")
  private val ChatSourceField = EventFields.Enum("source", AiChatSource::class.java, "source from where chat was opened")
  private val FeatureField = EventFields.Enum("feature", AiFeatureType::class.java, "feature from where event happened")
  private val EventTypeField = EventFields.Enum("event_type", AiEventType::class.java, "event type that happened during feature lifetime")
  val CompletionDeclineReasonField: EnumEventField<AiCompletionDeclineReason> = EventFields.Enum("decline_reason", AiCompletionDeclineReason::class.java, "ai completion decline reason")
  val CompletionAcceptTypeField: EnumEventField<AiCompletionAcceptType> = EventFields.Enum("accept_type", AiCompletionAcceptType::class.java, "ai completion accept type")

  /**
   * Used only by the navigateToLink event.
   */
  private val IsDocumentationRef = EventFields.Boolean("is_documentation", "true if link is documentation reference received from QA service")

  /**
   * The FUNCTIONS_TO_REPORT collection is passed to the field as the set of accepted function
   * names.
   */
  private val AiFunctionNameField = EventFields.String("ai_function_name", FUNCTIONS_TO_REPORT, "name of ai function")
  /**
   * AiReporter fills this with the anonymize2 result, not the raw token count.
   */
  private val TokenSizeField: IntEventField = EventFields.Int("tokens_size", "size of input/output in tokens")
  /**
   * AiReporter fills this with the anonymize2 result of a millisecond duration. Project declares
   * its own seconds field with the same name.
   */
  private val DurationField: LongEventField = EventFields.Long("duration_ms", "duration in milliseconds")

  /**
   * Descriptor for generic events that include chat source: open_feature, stop_generation and
   * regenerate_response. The delegated properties are never read; declaring them adds each field
   * to the descriptor, hence the unused suppression.
   */
  @Suppress("UNUSED")
  internal object AiChatEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var chatSource by field(ChatSourceField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * Descriptor for generic events without chat source: close, accept, decline and modify. The
   * matching log methods pass no source to these events.
   */
  @Suppress("UNUSED")
  internal object AiEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * prompt_sent extends the chat descriptor with the anonymized token size of the prompt.
   */
  @Suppress("UNUSED")
  internal object AiPromptSentEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var chatSource by field(ChatSourceField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
    var tokenSize by field(TokenSizeField)
  }

  /**
   * Same fields as AiChatEventDescriptor, kept as a separate object for task_called.
   */
  @Suppress("UNUSED")
  internal object AiTaskCalledEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var chatSource by field(ChatSourceField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * response_started carries only a duration; token size is reported later, with
   * response_received.
   */
  @Suppress("UNUSED")
  internal object AiResponseStartedEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var chatSource by field(ChatSourceField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
    var duration by field(DurationField)
  }

  /**
   * response_received carries both the token size and the duration of the finished response.
   */
  @Suppress("UNUSED")
  internal object ResponseReceivedEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var feature by field(FeatureField)
    var chatSource by field(ChatSourceField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
    var tokenSize by field(TokenSizeField)
    var duration by field(DurationField)
  }

  /**
   * Completion decline carries the decline reason in place of feature, since the event id already
   * implies completion.
   */
  @Suppress("UNUSED")
  internal object AiCompletionDeclineDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var reason by field(CompletionDeclineReasonField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * Completion accept carries the accept type in place of feature.
   */
  @Suppress("UNUSED")
  internal object AiCompletionAcceptDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var type by field(CompletionAcceptTypeField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
  }

  /**
   * Generic event ids. Each lambda supplies the descriptor listing the event's fields, and several
   * events share one, e.g. open, stop and regenerate all use AiChatEventDescriptor.
   */
  private val NewEvent = AiEventGroup.registerEvent("open_feature", "open new representation of AI feature") { AiChatEventDescriptor }
  private val CloseEvent = AiEventGroup.registerEvent("close_feature", "close AI feature before generation") { AiEventDescriptor }
  private val PromptSentEvent = AiEventGroup.registerEvent("prompt_sent", "sent prompt") { AiPromptSentEventDescriptor }
  private val TaskCalledEvent = AiEventGroup.registerEvent("task_called", "task called") { AiTaskCalledEventDescriptor }
  private val ResponseStartedEvent = AiEventGroup.registerEvent("response_started", "started receiving response") { AiResponseStartedEventDescriptor }
  private val ResponseReceivedEvent = AiEventGroup.registerEvent("response_received", "finished receiving response") { ResponseReceivedEventDescriptor }
  private val StopEvent = AiEventGroup.registerEvent("stop_generation", "stopped AI generation") { AiChatEventDescriptor }
  private val AcceptEvent = AiEventGroup.registerEvent("accept_result", "accept result suggested by feature") { AiEventDescriptor }
  private val DeclineEvent = AiEventGroup.registerEvent("decline_result", "decline result suggested by feature") { AiEventDescriptor }
  private val CompletionDeclineEvent = AiEventGroup.registerEvent("completion_decline", "decline result suggested by completion") { AiCompletionDeclineDescriptor }
  private val CompletionAcceptEvent = AiEventGroup.registerEvent("completion_accept", "accept result suggested by completion") { AiCompletionAcceptDescriptor }
  private val ModifyEvent = AiEventGroup.registerEvent("modify_request", "modify last request") { AiEventDescriptor }
  private val RegenerateResponseEvent = AiEventGroup.registerEvent("regenerate_response", "regenerating last response requested") { AiChatEventDescriptor }
  /**
   * Event with no fields, exposed so callers can log it directly.
   */
  internal val obtainGrazieTokenSuccessfully: EventId = AiEventGroup.registerEvent("new_token_obtain", "successfully log in to JetBrains AI")

  /**
   * Per-feature descriptor for chat-like features; event_type replaces feature because each event
   * id already names the feature.
   */
  @Suppress("UNUSED")
  internal object ChatToolEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var eventType by field(EventTypeField)
    var chatSource by field(ChatSourceField)
    var tokenSize by field(TokenSizeField)
    var duration by field(DurationField)
  }

  /**
   * Passed as featureEvent by the Chat, ChatSummary and QAService reporters respectively.
   */
  private val ChatToolEvent = AiFeaturesEventGroup.registerEvent("chat", "Events during chat lifetime") { ChatToolEventDescriptor }
  private val ChatSummaryEvent = AiFeaturesEventGroup.registerEvent("chat_summary", "Events during generation chat summary") { ChatToolEventDescriptor }
  private val QAServiceEvent = AiFeaturesEventGroup.registerEvent("qa_service", "Events during call Grazie QA service") { ChatToolEventDescriptor }

  /**
   * Fixed-arity events that callers log directly rather than through AiReporter. The type
   * parameters give the argument order, e.g. navigateToLink takes chat id, source, then the
   * documentation flag.
   */
  internal val aiFunctionCallEvent: EventId2<String, String> = AiEventGroup.registerEvent("ai_function_call", ChatIdField, AiFunctionNameField, "name of called ai function")
  internal val ChatDeletedEvent: EventId1<String> = AiEventGroup.registerEvent("chat_deleted", ChatIdField, "deleted chat with AI")
  internal val copySnippetEvent: EventId2<String, AiChatSource> = AiEventGroup.registerEvent("copy_snippet", ChatIdField, ChatSourceField, "copy snippet")
  internal val CopyToTerminalEvent: EventId2<String, AiChatSource> = AiEventGroup.registerEvent("copy_to_terminal", ChatIdField, ChatSourceField, "insert snippet into terminal")
  internal val navigateToLink: EventId3<String, AiChatSource, Boolean> = AiEventGroup.registerEvent("navigate_to_link", ChatIdField, ChatSourceField, IsDocumentationRef, "navigate to link from chat")

  /**
   * Per-feature descriptor for editor features; it carries a language id rather than a chat
   * source.
   */
  @Suppress("UNUSED")
  internal object AiEditorFeatureEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var eventType by field(EventTypeField)
    var languageId by field(ActionsReports.FieldsDescriptor.languageIdField)
    var tokenSize by field(TokenSizeField)
    var duration by field(DurationField)
  }

  /**
   * Passed as featureEvent by InlinePrompt, GenerateDocumentation and AiCompletion.
   */
  private val InlinePromptEvent = AiFeaturesEventGroup.registerEvent("inline_prompt", "Events during inline prompt lifetime") { AiEditorFeatureEventDescriptor }
  private val GenerateDocumentationEvent = AiFeaturesEventGroup.registerEvent("generate_documentation", "Events during generate documentation lifetime") { AiEditorFeatureEventDescriptor }
  private val AiCompletionEvent = AiFeaturesEventGroup.registerEvent("ai_completion", "Events during call AI completion") { AiEditorFeatureEventDescriptor }

  /**
   * Terminal help descriptor: it lists neither chat source nor language id.
   */
  @Suppress("UNUSED")
  internal object AiTerminalHelpEventDescriptor : FieldListDescription() {
    var chatId by field(ChatIdField)
    var eventType by field(EventTypeField)
    var tokenSize by field(TokenSizeField)
    var duration by field(DurationField)
  }

  private val TerminalHelpEvent = AiFeaturesEventGroup.registerEvent("terminal_help", "Events during AI prompt in terminal lifetime") { AiTerminalHelpEventDescriptor }

  /**
   * Constructor arguments fix everything a call writes except the chat id and the metrics. Each
   * method records one generic event in AiEventGroup tagged with featureType. Then, when
   * featureEvent is non-null, it records the same occurrence in that event tagged with the
   * matching AiEventType. With featureEvent null, as for SuggestCommit, PrettifySelected, Project
   * and TestGeneration, only the generic record is written.
   */
  internal abstract class AiReporter(
    internal val featureType: AiFeatureType,
    internal val featureEvent: VarargEventId<*>? = null, internal val source: AiChatSource? = null,
    val languageId: String? = null
  ) {
    /**
     * Writes open_feature with the feature, then event_type New in the per-feature event.
     */
    internal fun logNew(chatId: UID) {
      NewEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.New),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * The generic close_feature record omits chat source to match AiEventDescriptor, while the
     * per-feature call still passes it.
     */
    internal fun logClose(chatId: UID) {
      CloseEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Close),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * Unlike logNew and logClose, the chat id is optional here; a null chatId is written as a null
     * id in both records.
     */
    fun logPromptSent(chatId: UID?, tokens: Int) {
      // Anonymized once so the generic and per-feature records report the identical value.
      val anonymizedTokens = anonymize2(tokens)
      PromptSentEvent.logVararg(
        FieldValue(ChatIdField, chatId?.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        FieldValue(TokenSizeField, anonymizedTokens),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId?.id),
          FieldValue(EventTypeField, AiEventType.PromptSent),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
          FieldValue(TokenSizeField, anonymizedTokens),
        )
      }
    }

    /**
     * Same pattern as logNew with event_type TaskCalled; it carries no metrics.
     */
    fun logTaskCalled(chatId: UID?) {
      TaskCalledEvent.logVararg(
        FieldValue(ChatIdField, chatId?.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId?.id),
          FieldValue(EventTypeField, AiEventType.TaskCalled),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * duration is in milliseconds, matching the duration_ms field; the token count is reported
     * later, by logResponseReceived.
     */
    fun logResponseStart(chatId: UID?, duration: Long) {
      // Anonymized once and reused by both records.
      val anonymizedDuration = anonymize2(duration)
      ResponseStartedEvent.logVararg(
        FieldValue(ChatIdField, chatId?.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        FieldValue(DurationField, anonymizedDuration),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId?.id),
          FieldValue(EventTypeField, AiEventType.ResponseStarted),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
          FieldValue(DurationField, anonymizedDuration),
        )
      }
    }

    /**
     * Both metrics are anonymized once before either record is written, so the two records cannot
     * disagree.
     */
    fun logResponseReceived(chatId: UID?, tokens: Int, duration: Long) {
      val anonymizedTokens = anonymize2(tokens)
      val anonymizedDuration = anonymize2(duration)
      ResponseReceivedEvent.logVararg(
        FieldValue(ChatIdField, chatId?.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        FieldValue(DurationField, anonymizedDuration),
        FieldValue(TokenSizeField, anonymizedTokens),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId?.id),
          FieldValue(EventTypeField, AiEventType.ResponseReceived),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
          FieldValue(DurationField, anonymizedDuration),
          FieldValue(TokenSizeField, anonymizedTokens),
        )
      }
    }

    /**
     * Writes regenerate_response, which carries chat source, then event_type RegenerateResponse.
     */
    internal fun logRegenerate(chatId: UID) {
      RegenerateResponseEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.RegenerateResponse),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * Writes stop_generation, which carries chat source, then event_type Stop.
     */
    internal fun logStop(chatId: UID) {
      StopEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ChatSourceField, source),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Stop),
          FieldValue(ChatSourceField, source),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }
  }

  /**
   * Chat-like reporters take the source in the constructor, so it goes into every record while
   * languageId stays null.
   */
  internal class Chat(source: AiChatSource) : AiReporter(AiFeatureType.Chat, ChatToolEvent, source)

  internal class ChatSummary(source: AiChatSource) : AiReporter(AiFeatureType.ChatSummary, ChatSummaryEvent, source)

  internal class QAService(source: AiChatSource) : AiReporter(AiFeatureType.QAService, QAServiceEvent, source)

  /**
   * Editor reporters require a per-feature event and a language id, and their source stays null.
   * They add accept, decline and modify, which go to generic events without source.
   */
  internal abstract class AiEditorReporter(featureType: AiFeatureType, featureEvent: VarargEventId<*>, languageId: String?) : AiReporter(featureType, featureEvent, languageId = languageId) {
    /**
     * Writes accept_result with the feature, then event_type Accept; no source is passed.
     */
    fun logAccept(chatId: UID) {
      AcceptEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Accept),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * Writes decline_result with the feature, then event_type Decline.
     */
    fun logDecline(chatId: UID) {
      DeclineEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Decline),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * Writes modify_request with the feature, then event_type Modify.
     */
    fun logModify(chatId: UID) {
      ModifyEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(FeatureField, featureType),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Modify),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }
  }

  /**
   * Both reporters are built per language id and share the editor accept/decline/modify methods.
   */
  internal class GenerateDocumentation(languageId: String) : AiEditorReporter(AiFeatureType.GenerateDocumentation, GenerateDocumentationEvent, languageId)
  internal class InlinePrompt(languageId: String) : AiEditorReporter(AiFeatureType.InlinePrompt, InlinePromptEvent, languageId)
  /**
   * Completion extends AiReporter directly, so it lacks logAccept and logDecline. Its own methods
   * write completion events that carry an accept type or a decline reason instead of a feature,
   * while the per-feature record gets plain Accept or Decline.
   */
  internal class AiCompletion(languageId: String) : AiReporter(AiFeatureType.Completion, AiCompletionEvent, languageId = languageId) {

    /**
     * e.g. a Word accept writes completion_accept with accept_type Word, then ai_completion with
     * event_type Accept.
     */
    fun logCompletionAccept(chatId: UID, type: AiCompletionAcceptType) {
      CompletionAcceptEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(CompletionAcceptTypeField, type),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Accept),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }

    /**
     * e.g. a CaretMoved decline writes completion_decline with that reason, then ai_completion
     * with event_type Decline.
     */
    fun logCompletionDecline(chatId: UID, reason: AiCompletionDeclineReason) {
      CompletionDeclineEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(CompletionDeclineReasonField, reason),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Decline),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }
  }

  /**
   * Singleton with no source or language; its per-feature records go to terminal_help.
   */
  internal object TerminalHelp : AiReporter(AiFeatureType.TerminalHelp, TerminalHelpEvent)

  /**
   * featureEvent is null, so each call writes only the generic event.
   */
  internal object SuggestCommit : AiReporter(AiFeatureType.SuggestCommit, featureEvent = null)

  internal object PrettifySelected : AiReporter(AiFeatureType.PrettifySelected, featureEvent = null)

  /**
   * No featureEvent is passed, so the per-feature block in every method, including
   * logTestGenerationAccept, writes nothing.
   */
  internal class TestGeneration(source: AiChatSource?, languageId: String?) : AiReporter(AiFeatureType.TestGeneration, source = source, languageId = languageId) {

    /**
     * Writes to the completion_accept event through its accept-type field, passing the
     * test-generation accept kind as the value.
     */
    fun logTestGenerationAccept(chatId: UID, type: AiTestGenerationAcceptType) {
      CompletionAcceptEvent.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(CompletionAcceptTypeField, type),
        FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
      )
      featureEvent?.let { event ->
        event.logVararg(
          FieldValue(ChatIdField, chatId.id),
          FieldValue(EventTypeField, AiEventType.Accept),
          FieldValue(ActionsReports.FieldsDescriptor.languageIdField, languageId),
        )
      }
    }
  }

  private object ProjectEvents {

    enum class Event(val description: String) {
      WorkspaceCreated("workspace Created afterwards"),
      WorkspaceReopened("workspace reopened afterwards")
    }
  }

  /**
   * Inherits the generic logging with feature AiProject and no per-feature event. It adds four
   * events in the features group for tab opening, file preview, completion and creation.
   */
  internal object Project : AiReporter(AiFeatureType.AiProject) {

    /**
     * These descriptors add their fields by calling field in init instead of through delegated
     * properties.
     */
    internal object Descriptors {
      object OpenTab : FieldListDescription() {
        init {
          field(ChatIdField)
          field(EntryPointField)
        }
      }

      object OpenFilePreview : FieldListDescription() {
        init {
          field(ChatIdField)
        }
      }

      /**
       * Shared by the completed and created events. Inside Project, DurationField resolves to
       * Project's own seconds field, which shadows the outer millisecond field.
       */
      object Result : FieldListDescription() {
        init {
          field(ChatIdField)
          field(FilesCountField)
          field(LinesCountField)
          field(TreeDepthField)
          field(OutTokensField)
          field(InTokensField)
          field(DurationField)
          field(FollowUpIterationField)
        }
      }
    }

    /**
     * Completed and Created differ only in event id; both take their values from a Report through
     * logResult.
     */
    private val OpenTab: VarargEventId<Descriptors.OpenTab> = AiFeaturesEventGroup.registerEvent("ai_project_open_tab") { Descriptors.OpenTab }
    private val OpenFilePreview: VarargEventId<Descriptors.OpenFilePreview> = AiFeaturesEventGroup.registerEvent("ai_project_open_file_preview") { Descriptors.OpenFilePreview }
    private val Completed: VarargEventId<Descriptors.Result> = AiFeaturesEventGroup.registerEvent("ai_project_completed_successfully") { Descriptors.Result }
    private val Created: VarargEventId<Descriptors.Result> = AiFeaturesEventGroup.registerEvent("ai_project_created") { Descriptors.Result }

    private val EntryPointField = EventFields.Enum("entry_point", AiProjectEntryPointAction::class.java, "entrypoint for new AI project")
    private val FilesCountField = EventFields.Int("generated_files_count")
    private val LinesCountField = EventFields.Int("code_lines_count")
    private val TreeDepthField = EventFields.Int("file_tree_depth")
    private val OutTokensField = EventFields.Int("out_tokens")
    private val InTokensField = EventFields.Int("in_tokens")
    /**
     * Shadows AiReports.DurationField within Project: an Int of seconds instead of a Long of
     * milliseconds.
     */
    private val DurationField = EventFields.Int("duration_sec")
    /**
     * 0 marks generation from scratch; each follow-up generation raises the value.
     */
    private val FollowUpIterationField = EventFields.Int("follow_up_iteration", "iteration of follow up generation (0 - from scratch)")

    /**
     * Records which entry-point action opened the project tab for this chat id.
     */
    fun logEntryPoint(chatId: UID, entrypoint: AiProjectEntryPointAction) {
      OpenTab.logVararg(
        FieldValue(ChatIdField, chatId.id),
        FieldValue(EntryPointField, entrypoint),
      )
    }

    /**
     * Records only the chat id of the project whose file preview was opened.
     */
    fun logFilePreview(uid: UID) {
      OpenFilePreview.logVararg(
        FieldValue(ChatIdField, uid.id),
      )
    }

    /**
     * Metrics of one generation run. durationSec may be null and is then written as a null
     * duration.
     */
    data class Report(
      val uid: UID,
      val filesCount: Int,
      val linesCount: Int,
      val treeDepth: Int,
      val inTokens: Int,
      val outTokens: Int,
      val durationSec: Int?,
      val followUps: Int,
    )

    /**
     * Shared by logCompleted and logCreated so both events fill identical fields from a Report.
     * Values go in as given, without the anonymize2 step AiReporter uses.
     */
    private fun VarargEventId<*>.logResult(report: Report) {
      logVararg(
        FieldValue(ChatIdField, report.uid.id),
        FieldValue(FilesCountField, report.filesCount),
        FieldValue(LinesCountField, report.linesCount),
        FieldValue(TreeDepthField, report.treeDepth),
        FieldValue(OutTokensField, report.outTokens),
        FieldValue(InTokensField, report.inTokens),
        FieldValue(DurationField, report.durationSec),
        FieldValue(FollowUpIterationField, report.followUps),
      )
    }

    /**
     * Reports a run that completed successfully.
     */
    fun logCompleted(report: Report) {
      Completed.logResult(report)
    }

    /**
     * Reports a run for which a project was created, using the same fields as logCompleted.
     */
    fun logCreated(report: Report) {
      Created.logResult(report)
    }
  }
}
