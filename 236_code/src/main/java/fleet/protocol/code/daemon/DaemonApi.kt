/*
 * Defines the remote contract through which a client drives code analysis for open documents: it
 * pushes settings and visible ranges, subscribes to status, polls markup novelties and requests,
 * applies and resolves quick fixes. Highlights arrive as batches of added and removed items
 * streamed inside a MarkupNovelty, and getMarkupNovelty takes the last novelty id the caller has
 * seen. Applying a fix yields a QuickFixResponse of dialogs plus a sealed set of actions, and a
 * ResolveDelayedAction from that set is fed back to resolveDelayedAction for more actions.
 * Top-level extensions compare dialogs and pick diff actions out of responses.
 */
package fleet.protocol.code.daemon

import andel.text.TextRange
import fleet.api.Location
import fleet.api.LocationInFile
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.codeinsight.GlobalDiff
import fleet.api.codeinsight.ProtocolIcon
import fleet.api.settings.SettingsCategory
import fleet.api.topology.ApiKey
import fleet.protocol.code.navigation.Place
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.protocol.code.presentation.TargetPresentation
import fleet.protocol.code.snippets.PlacementSnippet
import fleet.rpc.Rpc
import fleet.rpc.core.RpcFlow
import fleet.rpc.remoteApiDescriptor
import fleet.util.EnumSet
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonElement

/**
 * Remote interface that extends CodeInsightApi; every method suspends, so callers await each
 * call's result.
 */
@Rpc
interface DaemonApi : CodeInsightApi {

  /**
   * The companion object is the ApiKey for this interface, built from its remote descriptor with a
   * Unit serializer, so the key carries no parameter values.
   */
  companion object : ApiKey<DaemonApi> by ApiKey.build(remoteApiDescriptor<DaemonApi>(), Unit.serializer())


  /**
   * Sends the daemon settings for one document together with the text ranges currently visible,
   * and returns nothing.
   */
  suspend fun updateDaemonSettings(
    documentId: UID,
    daemonSettings: DaemonSettings,
    visibleTextRanges: List<TextRange>,
  ): Unit

  /**
   * The result is nullable, so a caller must handle getting no status flow back for the document.
   */
  suspend fun subscribeToDaemon(
    documentId: UID,
  ): Flow<DaemonStatus>?

  suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DialogInfo>?,
  ): QuickFixResponse?

  suspend fun resolveDelayedAction(
    action: ResolveDelayedAction,
  ): List<QuickFixResponseAction>

  /**
   * Takes the same LspCommandAction type that can appear among quick-fix response actions, so such
   * an action can be passed on here together with a user id.
   */
  suspend fun executeLspCommand(userId: UserId, command: LspCommandAction)

  /**
   * The default is every QuickFixType, so leaving the argument out asks for intentions, inspection
   * fixes and error fixes alike.
   */
  suspend fun quickFixes(
    sourceRange: SourceRange,
    quickFixTypes: Set<QuickFixType> = EnumSet.allOf<QuickFixType>(),
  ): List<QuickFix>

  /**
   * Returns the occurrences tied to the symbol at the cursor, each tagged READ, WRITE or TEXT.
   */
  suspend fun highlightIdentifier(
    cursorLocation: SymbolLocation,
  ): List<IdentifierHighlight>

  /**
   * One answer to getMarkupNovelty: its id and document timestamp, the highlight batches streamed
   * as an RpcFlow, whether the stream is finished, and whether markup held from before should be
   * discarded.
   */
  @Serializable
  data class MarkupNovelty(
    val noveltyId: Long,
    val documentTimestamp: Long,
    val markupBatches: RpcFlow<HighlightBatch>,
    val finished: Boolean,
    val invalidateOldMarkup: Boolean,
  ) {
    companion object {
      /**
       * Id 0, timestamp 0, no batches, already finished, and it still asks for old markup to be
       * invalidated.
       */
      val empty = MarkupNovelty(0, 0, RpcFlow.empty(), finished = true, invalidateOldMarkup = true)
    }
  }

  /**
   * priorityRange is nullable, so a call may give no range to favour.
   */
  suspend fun getMarkupNovelty(
    documentId: UID,
    lastSeenNoveltyId: Long,
    priorityRange: TextRange?,
  ): MarkupNovelty

  /**
   * Returns the document's state rendered as a single String.
   */
  suspend fun internalDumpState(documentId: UID): String

  // One update of the highlights: those newly added and those removed.
  @Serializable
  data class HighlightBatch(
    val added: List<Highlight>,
    val removed: List<RemovedHighlight>,
  )

  /**
   * Kinds of fix used to filter quickFixes.
   */
  @Serializable
  enum class QuickFixType {
    Intention, InspectionFix, ErrorFix
  }

  /**
   * priority is nullable but defaults to 0, response lets a fix carry its outcome ready-made, and
   * data is an opaque String.
   */
  @Serializable
  data class QuickFix(
    val name: String,
    val markupId: Long?,
    val priority: Int? = 0,
    val response: QuickFixResponse? = null,
    val icon: ProtocolIcon? = null,
    val data: String? = null,
  ) {
    /** A fix titled [title] whose response is [quickfixResponse]. */
    constructor(title: String, markupId: Long?, quickfixResponse: QuickFixResponse?) :
      this(name = title, markupId = markupId, response = quickfixResponse)
  }

  /**
   * A dialog's message and title, both optional, plus its ordered settings, which sameDialogAs
   * compares by position.
   */
  @Serializable
  data class DialogInfo(
    val message: String?,
    val title: String?,
    val settings: List<DialogSetting>
  )

  /**
   * The base types value as Any; each subclass narrows it, to Boolean, Set<Int>, Int or String.
   */
  @Serializable
  sealed class DialogSetting {
    abstract val name: String?
    abstract val value: Any

    /**
     * Each subclass implements this as a copy with only the name replaced, which leaves the value
     * and other fields untouched.
     */
    abstract fun withName(name: String): DialogSetting

    @Serializable
    data class Checkbox(override val name: String?, override val value: Boolean) : DialogSetting() {
      override fun withName(name: String): DialogSetting = copy(name = name)
    }

    // A choice setting holding the indices of the selected entries among the choices.
    @Serializable
    data class MainChoice(
      override val name: String?,
      override val value: Set<Int>,
      val choices: List<TargetPresentation>,
      val allowsMultiple: Boolean,
      val isUserChoiceRequired: Boolean = true
    ) : DialogSetting() {

      // Single-selection form with exactly one selected index.
      constructor(
        name: String?,
        value: Int,
        choices: List<TargetPresentation>,
        isUserChoiceRequired: Boolean = true
      ) : this(name, setOf(value), choices, false, isUserChoiceRequired)

      override fun withName(name: String): DialogSetting = copy(name = name)
    }

    /**
     * Side choice
     */
    @Serializable
    data class SideChoice
    /**
     * The constructor is internal, so only code in this module can create a SideChoice directly.
     */
    internal constructor(override val name: String?, override val value: Int,
                         /** Possible options */
    val choices: List<TargetPresentation>) : DialogSetting() {
      override fun withName(name: String): DialogSetting = copy(name = name)
    }

    /**
     * Text field
     */
    @Serializable
    data class TextField internal constructor(override val name: String?,
                                              override val value: String) : DialogSetting() {
      override fun withName(name: String): DialogSetting = copy(name = name)
    }
  }

  /**
   * With every default this is an empty response: no pending side effects, no dialogs, no actions.
   */
  @Serializable
  data class QuickFixResponse(val hasPendingSideEffects: Boolean = false,
                              val dialogs: List<DialogInfo> = listOf(),
                              val actions: List<QuickFixResponseAction> = listOf()) {
    /**
     * A response that applies [diffActions]; it opens no dialog of its own, so [openDialog] and a
     * [customProviderId] only mark it as having side effects still to come.
     */
    constructor(openDialog: Boolean, customProviderId: String?, diffActions: List<ApplyDiffAction>) :
      this(hasPendingSideEffects = openDialog || customProviderId != null, actions = diffActions)

    companion object {
      // Shared instance equal to QuickFixResponse() with all defaults.
      val empty: QuickFixResponse = QuickFixResponse()
    }
  }

  /**
   * Sealed, so the actions declared in this interface form the closed set a when over a response
   * action must cover.
   */
  @Serializable
  sealed class QuickFixResponseAction

  @Serializable
  data class ApplyDiffAction(val diff: GlobalDiff) : QuickFixResponseAction()

  @Serializable
  data class EditorHint(val text: String, val isError: Boolean) : QuickFixResponseAction()

  /**
   * finalOffset is optional and defaults to null.
   */
  @Serializable
  data class RunSnippetSession(val snippet: PlacementSnippet, val finalOffset: Long? = null) : QuickFixResponseAction()

  /**
   * A data object with no payload: every completion request is the same single instance.
   */
  @Serializable
  data object InvokeCompletion : QuickFixResponseAction()

  @Serializable
  data class NavigateAction(val navigationTarget: Location) : QuickFixResponseAction()

  @Serializable
  data class SetCaretSelection(val caretPosition: SourceRange) : QuickFixResponseAction()

  @Serializable
  data class LspCommandAction(
    val command: String,
    val arguments: List<String>,
  ) : QuickFixResponseAction()

  /**
   * Represents an action to rename a code element.
   */
  @Serializable
  data object RenameAction : QuickFixResponseAction()

  /**
   * Represents an action to extract code.
   *
   * @property extractType The type of extraction to perform.
   */
  @Serializable
  data class ExtractAction(val extractType: String) : QuickFixResponseAction()

  /**
   * Represents an action to open the settings interface and present a specific settings page to the user.
   *
   * @property settingsCategory The category of settings to be opened.
   * @property isProjectLevel A boolean indicating whether the settings belong to a project-level or application-level.
   *                          If true, the project-level settings are opened; otherwise, application-level settings are opened.
   */
  @Serializable
  data class SettingsPageToOpen(val settingsCategory: SettingsCategory, val isProjectLevel: Boolean = false) : QuickFixResponseAction()

  /**
   * Represents an action to show places to the user.
   *
   * @property subject The human-readable subject to present to the user.
   */
  @Serializable
  data class ShowPlacesAction(val subject: String, val places: List<Place>) : QuickFixResponseAction()

  @Serializable
  data class CopyToClipboard(val content: String): QuickFixResponseAction()

  /**
   * Identifies a pending action by UID with the location that triggered it and the locations to
   * save; passing it to resolveDelayedAction returns the actions it resolves to.
   */
  @Serializable
  data class ResolveDelayedAction(
    val resolveActionUID: UID,
    val triggerLocation: LocationInFile,
    val locationsToSave: List<LocationInFile>
  ): QuickFixResponseAction()


  /**
   * How an identifier occurrence is highlighted.
   */
  @Serializable
  enum class IdentifierHighlightKind {
    READ,
    WRITE,
    TEXT
  }

  @Serializable
  data class IdentifierHighlight(val symbolLocation: SymbolLocation,
                                 val kind: IdentifierHighlightKind)

  /**
   * Code vision element data types. They carry the titles and the execution
   * or symbol data shown in code vision.
   */
  @Serializable
  sealed class CodeVisionElementData {
    /**
     * Has the same kind and raw JSON shape as WhateverCodeVisionElementData, yet as a separate
     * subclass it is told apart when serialized.
     */
    @Serializable
    data class CustomGutterWidgetCodeVisionElementData(
      val kind: String,
      val data: JsonElement,
    ) : CodeVisionElementData()

    @Serializable
    data class ExecutionCodeVisionElementData(val title: String, val executionDescriptor: ExecutionDescriptor?=null)
      : CodeVisionElementData()

    @Serializable
    data class PrecomputedSymbolDefinitionElementData(val title: String, val placesTitle: String, val symbols: List<SymbolDefinition>)
      : CodeVisionElementData()

    /**
     * A count paired with a completeResults flag; SuperCountCodeVisionElementData carries the
     * count alone.
     */
    @Serializable
    data class UsagesCountCodeVisionElementData(
      val number: Int,
      val completeResults: Boolean,
    ) : CodeVisionElementData()

    @Serializable
    data class SubCountCodeVisionElementData(
      val number: Int,
      val completeResults: Boolean,
    ) : CodeVisionElementData()

    @Serializable
    data class SuperCountCodeVisionElementData(
      val number: Int,
    ) : CodeVisionElementData()

    // Generic element identified by its kind, with its payload kept as raw JSON
    @Serializable
    data class WhateverCodeVisionElementData(val kind: String, val data: JsonElement) : CodeVisionElementData()
  }

  @Serializable
  data class ExecutionDescriptor(val title: String, val type: String)

  @Serializable
  data class RemovedHighlight(val id: Long, val removedId: Long)

  /**
   * Every highlight has an id and a start and end offset; the subclasses add code vision data,
   * inlay labels, severity markup or semantic modifiers.
   */
  @Serializable
  sealed class Highlight {
    abstract val id: Long
    abstract val startOffset: Int
    abstract val endOffset: Int

    @Serializable
    data class CodeVisionInfo(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val codeVisionElementData: List<CodeVisionElementData>,
    ) : Highlight()

        @Serializable
        data class InlayHint(
            override val id: Long,
            override val startOffset: Int,
            override val endOffset: Int,
            val label: String,
            val tooltip: String?,
            val kind: InlayKind)
          : Highlight()

    @Serializable
    data class Markup(

      override val id: Long,

      override val startOffset: Int,

      override val endOffset: Int,

      val severity: Severity,

      val textAttributeKey: String,

      val tooltip: String? = null,

      val description: String? = null,

      val quickFixes: List<QuickFix>? = null,

      ) : Highlight() {
      /** A markup of the text attributes [type] over [offset]..[endOffset], whose [hint] is its tooltip and description. */
      constructor(id: Long, offset: Int, endOffset: Int, severity: Severity, type: String, hint: String?, quickFixes: List<QuickFix>?) :
        this(id = id, startOffset = offset, endOffset = endOffset, severity = severity, textAttributeKey = type,
             tooltip = hint, description = hint, quickFixes = quickFixes)

      /**
       * A null description prints as empty; for example ERROR over 3 to 7 with key K and no
       * description gives "ERROR[3, 7]  K " with a doubled space and a trailing one.
       */
      override fun toString(): String {
        return "${severity}[$startOffset, $endOffset] ${description ?: ""} $textAttributeKey ";
      }
    }

    @Serializable
    data class SemanticHighlight(
      override val id: Long,
      override val startOffset: Int,
      override val endOffset: Int,
      val textAttributeKey: String,
      val modifiers: List<String>
    ) : Highlight()

  }

  @Serializable
  enum class InlayKind {
    PARAMETER, TYPE, OTHER, COLOR
  }

  @Serializable
  enum class Severity {
    ERROR, WARNING, WEAK_WARNING, DEPRECATED, INFO, UNUSED, OTHER
  }

  /**
   * Every toggle defaults to true, so DaemonSettings() turns on usages, sub, run, super and hints.
   */
  @Serializable
  data class DaemonSettings(val enableUsages: Boolean = true,
                            val enableSub: Boolean = true,
                            val enableRun: Boolean = true,
                            val enableSuper: Boolean = true,
                            val enableHints: Boolean = true)

}

/**
 * Settings of different classes never match; a SideChoice matches on its choices as sets, ignoring
 * order, duplicates, name and value, while every other kind matches on name alone, so two
 * Checkboxes named a, one true and one false, count as the same.
 */
fun DaemonApi.DialogSetting.sameSettingAs(other: DaemonApi.DialogSetting): Boolean {
  if (this::class != other::class) return false
  return when (this) {
    is DaemonApi.DialogSetting.SideChoice -> choices.toSet() == (other as DaemonApi.DialogSetting.SideChoice).choices.toSet()
    else -> name == other.name
  }
}

/**
 * Title and message must be equal, then each of this dialog's settings must match the one at the
 * same index in other; extra settings in other are ignored, so with matching first settings a
 * one-setting dialog matches a two-setting one but not the reverse, and a dialog with no settings
 * matches any dialog with equal title and message.
 */
fun DaemonApi.DialogInfo.sameDialogAs(other: DaemonApi.DialogInfo): Boolean {
  if (title != other.title || message != other.message) return false
  return settings.indices.all { i -> i < other.settings.size && settings[i].sameSettingAs(other.settings[i]) }
}

/**
 * Returns the earliest ApplyDiffAction in action order, or null when the response has none.
 */
fun DaemonApi.QuickFixResponse.findFirstApplyDiffAction(): DaemonApi.ApplyDiffAction? =
  actions.filterIsInstance<DaemonApi.ApplyDiffAction>().firstOrNull()

/**
 * Keeps every ApplyDiffAction in action order and returns an empty list when there is none.
 */
fun DaemonApi.QuickFixResponse.findAllApplyDiffActions(): List<DaemonApi.ApplyDiffAction> =
  actions.filterIsInstance<DaemonApi.ApplyDiffAction>()
