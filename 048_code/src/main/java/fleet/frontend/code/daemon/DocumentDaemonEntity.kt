/*
 * Stores, for each pairing of a document with a daemon service provider, an entity that holds the
 * daemon's highlighting. It converts incoming highlight batches into markup intervals, inlays,
 * interlines, postlines and gutter widgets. subscribeForDaemonServices finds or creates that
 * entity for each pair and subscribes to it. fetchAnalysisResults pulls a markup novelty from the
 * daemon, caches multi-batch results on the entity, and hands them to applyBatchesAndNovelty,
 * which validates ids and calls applyBatch once per batch. An AtomicRef cleanup flag shared across
 * those calls means only the first batch after an invalidation starts from empty markup; a final
 * change then records the novelty id, the finished flag and the document timestamp. The remaining
 * functions publish per-user daemon settings and record each editor's visible range and primary
 * selection.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProvider2
import fleet.frontend.document.DocumentMarkupEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.PersistentListSerializer
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer

import elnovia.model.editorScheme
import elnovia.model.components.editor.TextAttributesKey

import andel.CapturedIntervals
import andel.captureIntervals
import andel.rebase
import andel.editor.Document
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.intervals.addAbsent
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.text.TextLines
import andel.text.TextRange
import andel.text.textLines
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.requireChangeScope
import fleet.common.code.daemon.SharedDaemonSettings
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.EditorVisibleTextRange
import fleet.common.document.asDocument
import fleet.common.document.documentFileEntity
import fleet.common.document.languageId
import fleet.common.topology.Service
import fleet.common.topology.service
import fleet.common.user.UserEntity
import fleet.frontend.code.daemon.codeVision.CodeVisionInterline
import fleet.frontend.code.daemon.codeVision.ui.isCodeVisionEnabled
import fleet.frontend.code.daemon.inlayHint.areInlayHintsEnabled
import fleet.frontend.document.querySettingsKey
import fleet.frontend.document.updateInlayHints
import fleet.frontend.document.updateInterlineLayout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.components.ExecutionData
import fleet.frontend.editor.components.RunGutterWidget
import fleet.frontend.lang.semanticHighlightingMapper
import fleet.frontend.settings.settings
import fleet.frontend.user.currentUser
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.kernel.withKey
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.flatMap
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.queryOf
import fleet.kernel.rete.rawFilter
import fleet.rpc.core.RpcFlow
import fleet.util.AtomicRef
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import elnovia.model.components.editor.MarkupData
import elnovia.model.components.editor.SemanticMarkup

/**
 * Markup entity for one document and one daemon provider that also records how far it has caught
 * up with the daemon. lastNovelty and documentTimestampOfLastNovelty both start at 0 on creation
 * and are replaced after every applied novelty. The cached attributes hold pending batches while a
 * multi-batch novelty is being applied.
 */
data class DocumentDaemonEntity(override val eid: Int) : DocumentMarkupEntity {
  companion object : EntityType<DocumentDaemonEntity>(DocumentDaemonEntity::class, ::DocumentDaemonEntity, DocumentMarkupEntity) {
    /**
     * Lazily created logger shared by every function in this file.
     */
    internal val logger: KLogger by lazy { KLoggers.logger(DocumentDaemonEntity::class) }

    /**
     * Set by fetchAnalysisResults only when a novelty brings more than one batch. Each applyBatch
     * removes the head of the list, and applyBatchesAndNovelty sets it to null at the end.
     */
    val CachedBatchesToApplyAttr = optionalValue("cachedBatchesToApply", PersistentListSerializer(DaemonApi.HighlightBatch.serializer()))
    /**
     * The novelty that goes with the cached batches, stored with an empty batch flow.
     */
    val CachedNoveltyToApplyAttr = optionalValue("cachedNoveltyToApply", DaemonApi.MarkupNovelty.serializer())
    /**
     * Sent to getMarkupNovelty as the starting point, and overwritten with the novelty's noveltyId
     * once all of its batches are applied.
     */
    val LastNoveltyAttr = requiredValue("lastNovelty", Long.serializer())
    val DocumentTimestampOfLastNoveltyAttr = requiredValue("documentTimestampOfLastNovelty", Long.serializer())
    val FinishedAttr = requiredValue("finished", Boolean.serializer())
    val ErrorAttr = optionalValue("error", String.serializer())
    /**
     * CASCADE_DELETE_BY ties this entity's lifetime to the provider: deleting that
     * ServiceProvider2 also deletes this entity.
     */
    val DaemonServiceProviderAttr = requiredRef<ServiceProvider2>("daemonServiceProvider", RefFlags.CASCADE_DELETE_BY)

    /**
     * Each lowercase alias gets a JvmName because its default JVM getter name would clash with the
     * getter of the capitalized property of the same spelling.
     */
    @get:JvmName("cachedBatchesToApplyAttrOf")
    val cachedBatchesToApplyAttr get() = CachedBatchesToApplyAttr

    @get:JvmName("cachedNoveltyToApplyAttrOf")
    val cachedNoveltyToApplyAttr get() = CachedNoveltyToApplyAttr

    @get:JvmName("lastNoveltyAttrOf")
    val lastNoveltyAttr get() = LastNoveltyAttr

    @get:JvmName("documentTimestampOfLastNoveltyAttrOf")
    val documentTimestampOfLastNoveltyAttr get() = DocumentTimestampOfLastNoveltyAttr

    @get:JvmName("finishedAttrOf")
    val finishedAttr get() = FinishedAttr

    @get:JvmName("errorAttrOf")
    val errorAttr get() = ErrorAttr

    @get:JvmName("daemonServiceProviderAttrOf")
    val daemonServiceProviderAttr get() = DaemonServiceProviderAttr
  }

  /**
   * Reads through the attribute delegates, so values come from the database.
   */
  val cachedBatchesToApply by CachedBatchesToApplyAttr
  val cachedNoveltyToApply by CachedNoveltyToApplyAttr

  val lastNovelty by LastNoveltyAttr
  val documentTimestampOfLastNovelty by DocumentTimestampOfLastNoveltyAttr

  val finished by FinishedAttr
  val error by ErrorAttr

  val daemonServiceProvider by DaemonServiceProviderAttr
}

/**
 * Severity takes precedence over the text attribute string. For example, severity WARNING gives
 * the warning key whatever textAttributeKey is set to, while a severity that maps to null together
 * with "CLASS_NAME_ATTRIBUTES" gives the class key. Any string that is not listed gives
 * unknownProblem.
 */
internal fun key(markup: DaemonApi.Highlight.Markup): TextAttributesKey =
  key(markup.severity) ?: when (markup.textAttributeKey) {
    "INSTANCE_FIELD_ATTRIBUTES" -> editorScheme.field
    "STATIC_FINAL_FIELD_ATTRIBUTES" -> editorScheme.staticField
    "CLASS_NAME_ATTRIBUTES" -> editorScheme.`class`

    "METHOD_DECLARATION_ATTRIBUTES" -> editorScheme.functionDeclaration
    else -> editorScheme.unknownProblem
  }

/**
 * Returns null for any severity not listed here, which makes the markup overload fall back to
 * textAttributeKey.
 */
private fun key(severity: DaemonApi.Severity): TextAttributesKey? =
  when (severity) {
    DaemonApi.Severity.ERROR -> editorScheme.error
    DaemonApi.Severity.WARNING -> editorScheme.warning
    DaemonApi.Severity.DEPRECATED -> editorScheme.deprecated
    DaemonApi.Severity.WEAK_WARNING -> editorScheme.weakWarning
    DaemonApi.Severity.INFO -> editorScheme.info
    DaemonApi.Severity.UNUSED -> editorScheme.unused
    else -> null
  }

/** [key] of this markup. */
@JvmName("keyOf")
internal fun DaemonApi.Highlight.Markup.key(): TextAttributesKey = key(this)

/**
 * daemonService uses !!, so this throws if no DaemonApi service can be resolved for the stored
 * provider.
 */
val DocumentDaemonEntity.daemonApi: DaemonApi
  get() = daemonService.api

val DocumentDaemonEntity.daemonService: Service<DaemonApi>
  get() = service(daemonServiceProvider, DaemonApi)!!

fun ContributionScope.daemonExtensions() {
  settings(DocumentDaemonEntityDaemonExtensionsClosure)
}

/**
 * Looks up the entity outside a transaction first, so the common case of an existing entity needs
 * no write. It repeats the lookup inside change so that an entity created between the two steps is
 * reused instead of being duplicated.
 */
private suspend fun getOrCreateDaemonEntity(
  dbDocument: DocumentEntity,
  service: Service<DaemonApi>,
): DocumentDaemonEntity {
  // the daemon entity of this document bound to the given service provider, if any
  fun lookup(): DocumentDaemonEntity? {
    // Any two entities for the same document and provider make require throw
    // IllegalArgumentException.
    var single: DocumentDaemonEntity? = null
    // toSet collapses repeated references before the uniqueness check.
    for (entity in entities(DocumentComponentEntity.documentAttr, dbDocument).filterIsInstance<DocumentDaemonEntity>().toSet()) {
      if (entity.daemonServiceProvider == service.provider) {
        require(single == null) { "Collection contains more than one matching element: $single, $entity" }
        single = entity
      }
    }
    return single
  }

  return lookup() ?: change {
    lookup()
    ?: new(DocumentDaemonEntity) {
      // New entities get layer 100 and empty markup collections. intervalsAttr uses
      // keepingCollapsed and the others use droppingCollapsed, the same factories the cleanup in
      // applyBatchesAndNovelty reuses.
      it[DocumentMarkupEntity.layerAttr] = 100
      it[DocumentMarkupEntity.debugNameAttr] = DAEMON_MARKUP_DEBUG_NAME

      it[DocumentComponentEntity.documentAttr] = dbDocument
      it[DocumentDaemonEntity.lastNoveltyAttr] = 0L
      it[DocumentDaemonEntity.finishedAttr] = false
      it[DocumentDaemonEntity.errorAttr] = null
      it[DocumentDaemonEntity.documentTimestampOfLastNoveltyAttr] = 0L
      it[DocumentMarkupEntity.interlinesAttr] = Intervals.droppingCollapsed<Long, Interline>().empty()
      it[DocumentMarkupEntity.inlaysAttr] = Intervals.droppingCollapsed<Long, Inlay>().empty()
      it[DocumentMarkupEntity.intervalsAttr] = Intervals.keepingCollapsed<Long, MarkupData>().empty()
      it[DocumentMarkupEntity.postlinesAttr] = Intervals.droppingCollapsed<Long, DaemonDiagnosticsPostline>().empty()
      it[DocumentMarkupEntity.gutterWidgetsAttr] = Intervals.droppingCollapsed<Long, GutterWidget>().empty()
      it[DocumentDaemonEntity.daemonServiceProviderAttr] = service.provider
    }
  }
}

/**
 * singleOrNull returns null both when the user has no settings for the document and when more than
 * one matches.
 */
internal fun lookupSharedDaemonSettings(dbDocument: DocumentEntity, currentUser: UserEntity): SharedDaemonSettings? =
  entities(SharedDaemonSettings.documentAttr, dbDocument).singleOrNull { it.owner == currentUser }

@ExperimentalCoroutinesApi
private suspend fun subscribe(documentDaemonEntity: DocumentDaemonEntity) {
  withEntities(documentDaemonEntity) {
    val service = documentDaemonEntity.daemonApi
    val serviceProvider = documentDaemonEntity.daemonServiceProvider
    DocumentDaemonEntity.logger.trace { "DaemonSub: Subscribing... (${(service::class.qualifiedName)} to ${documentDaemonEntity.document.documentFileEntity?.fileAddress})" }
    try {
      queryOf(documentDaemonEntity.document)
        .filter(DocumentDaemonEntitySubscribeClosure2x2)
        .launchOnEach(DocumentDaemonEntitySubscribeClosure2x3(documentDaemonEntity, service, serviceProvider))
    }
    finally {
      DocumentDaemonEntity.logger.trace { "DaemonSub: Notifications channel closed" }
    }
  }
}

/**
 * Asks the daemon for everything after lastNovelty and collects the whole batch flow into a list
 * before applying anything.
 */
internal suspend fun fetchAnalysisResults(daemonEntity: DocumentDaemonEntity) {
  val daemon = daemonEntity.daemonApi
  val docId = daemonEntity.document.uid
  DocumentDaemonEntity.logger.trace { "MarkupNovelty@$docId: Asking for markup novelty timestamp=${daemonEntity.lastNovelty}" }
  val markupNovelty = daemon.getMarkupNovelty(docId, daemonEntity.lastNovelty, null)
  val allBatchesAsList = markupNovelty.markupBatches.toFlow().toList()
  // When there is more than one batch, the list and the novelty are stored in one change; the flow
  // is replaced by RpcFlow.empty() because only plain data is kept. For example, 3 batches are
  // cached as 3, drop to 2, 1 and 0 as each applyBatch runs, and the final change sets the cache
  // to null.
  if (allBatchesAsList.size > 1) {
    change {
      this[daemonEntity, DocumentDaemonEntity.cachedBatchesToApplyAttr] = allBatchesAsList.toPersistentList()
      this[(daemonEntity), DocumentDaemonEntity.cachedNoveltyToApplyAttr] = markupNovelty.copy(markupBatches = RpcFlow.empty())
    }
  }
  applyBatchesAndNovelty(daemonEntity, allBatchesAsList, markupNovelty)

  DocumentDaemonEntity.logger.trace { "MarkupNovelty@$docId: Getting novelty: timestamp=${markupNovelty.noveltyId} finished=${markupNovelty.finished}" }
  DocumentDaemonEntity.logger.trace { "MarkupNovelty@$docId: Applied." }
}

internal suspend fun applyBatchesAndNovelty(daemonEntity: DocumentDaemonEntity, batches: List<DaemonApi.HighlightBatch>, markupNovelty: DaemonApi.MarkupNovelty) {
  val newLastNovelty = markupNovelty.noveltyId
  DocumentDaemonEntity.logger.trace { "Applying batches novelty ${daemonEntity.lastNovelty} -> $newLastNovelty" }

  // Shared with every applyBatch call of this novelty. The first batch reads true, starts from
  // empty markup and resets the flag.
  val cleanup = AtomicRef(markupNovelty.invalidateOldMarkup)
  // After an invalidation, ids are checked from 0 instead of from the stored lastNovelty.
  val lastNovelty = if (markupNovelty.invalidateOldMarkup) 0L else daemonEntity.lastNovelty
  // Each added and removed entry is mapped to a pair whose first component must lie in
  // (lastNovelty, newLastNovelty]. For example, with lastNovelty 5 and noveltyId 9, values 6 to 9
  // pass, and 5 fails check with IllegalStateException before the batch is applied.
  batches.forEach { batch ->
    (batch.added.asSequence().map(DocumentDaemonEntityApplyBatchesAndNoveltyNewIdsClosure3x1) +
     batch.removed.asSequence().map(DocumentDaemonEntityApplyBatchesAndNoveltyNewIdsClosure3x2)).forEach { pair ->
      check(lastNovelty + 1 <= pair.first && pair.first <= newLastNovelty) { "Got outdated markup ${pair}, lastNovelty = $lastNovelty newLastNovelty = $newLastNovelty" }
    }
    val batchWithSanitizedIds = sanitizeAndReportDuplicateIds(batch)
    applyBatch(batchWithSanitizedIds, markupNovelty.documentTimestamp, daemonEntity, cleanup)
  }

  // cleanup can still be true here only if no batch ran, meaning an invalidating novelty arrived
  // with an empty batch list; the markup is then cleared directly.
  change {
    if (cleanup.get()) {
      this[daemonEntity, DocumentMarkupEntity.intervalsAttr] =
        Intervals.keepingCollapsed<Long, MarkupData>().empty()
      this[daemonEntity, DocumentMarkupEntity.interlinesAttr] =
        Intervals.droppingCollapsed<Long, Interline>().empty()
      this[daemonEntity, DocumentMarkupEntity.postlinesAttr] =
        Intervals.droppingCollapsed<Long, DaemonDiagnosticsPostline>().empty()
      this[daemonEntity, DocumentMarkupEntity.gutterWidgetsAttr] =
        Intervals.droppingCollapsed<Long, GutterWidget>().empty()
    }
    this[daemonEntity, DocumentDaemonEntity.lastNoveltyAttr] = newLastNovelty
    this[daemonEntity, DocumentDaemonEntity.finishedAttr] = markupNovelty.finished
    this[daemonEntity, DocumentDaemonEntity.documentTimestampOfLastNoveltyAttr] = markupNovelty.documentTimestamp
    this[daemonEntity, DocumentDaemonEntity.cachedBatchesToApplyAttr] = null
    this[daemonEntity, DocumentDaemonEntity.cachedNoveltyToApplyAttr] = null
  }

}

@OptIn(ExperimentalGutterWidgetApi::class)
internal suspend fun applyBatch(batch: DaemonApi.HighlightBatch, batchDocumentTimestamp: Long, daemonEntity: DocumentDaemonEntity, cleanup: AtomicRef<Boolean>) {
  val documentEntity = daemonEntity.document
  val codeVisionEnabled = documentEntity.isCodeVisionEnabled()
  val areInlayHintsEnabled = documentEntity.areInlayHintsEnabled
  val renderRunInGutter = documentEntity.renderRunInGutter
  val docId = documentEntity.uid
  val logger = DocumentDaemonEntity.logger
  logger.trace { "MarkupNovelty@$docId: Processing highlighting batch, added ${batch.added.size}, removed ${batch.removed.size}" }

  // only the first batch after an invalidation starts from empty markup
  val doCleanup = cleanup.get()
  // If stored intervals or postlines are absent, as? gives null, the corresponding added value is
  // null, and null is written back in the final change.
  val currentMarkup: Intervals<Long, MarkupData>? =
    if (doCleanup) Intervals.empty() else daemonEntity.intervals as? Intervals<Long, MarkupData>
  val currentInlays = if (doCleanup) Intervals.empty() else daemonEntity.inlays ?: Intervals.empty()
  val currentPostlines: Intervals<Long, DaemonDiagnosticsPostline>? =
    if (doCleanup) Intervals.empty() else daemonEntity.postlines as? Intervals<Long, DaemonDiagnosticsPostline>
  val currentGutterWidgets = if (doCleanup) Intervals.empty() else daemonEntity.gutterWidgets
  if (doCleanup) {
    cleanup.set(false)
  }

  // Interlines come only from CodeVisionInfo entries and only while code vision is enabled. Each
  // one spans the highlight's start to end offset and keeps the highlight id, so a later removal
  // by id finds it.
  val interlinesToAdd = (if (codeVisionEnabled) batch.added else listOf())
    .asSequence()
    .filterIsInstance<DaemonApi.Highlight.CodeVisionInfo>()
    .map(DocumentDaemonEntityApplyBatchInterlinesToAddClosure)
    .filter(DocumentDaemonEntityApplyBatchInterlinesToAddClosure2)
    .sortedBy { it.startOffset }
    .map { data ->
      Interval(data.id, data.startOffset.toLong(), data.endOffset.toLong(), false, false,
        CodeVisionInterline(
          data.codeVisionElementData,
          daemonEntity,
          data.id,
        )
      )
    }
    .toList()

  // Inlays are built only while inlay hints are enabled.
  val inlaysToAdd = (if (areInlayHintsEnabled) batch.added else listOf())
    .asSequence()
    .filter(DocumentDaemonEntityApplyBatchInlaysToAddClosure)
    .mapNotNull(DocumentDaemonEntityApplyBatchInlaysToAddClosure2)
    .toList()

  // Gutter widgets are built whether or not code vision is enabled. Only the first execution or
  // custom element of each entry is used.
  val gutterWidgetsToAdd = batch.added
    .filterIsInstance<DaemonApi.Highlight.CodeVisionInfo>()
    .filter { it -> it.codeVisionElementData.any { it is DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData || it is DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData } }
    .mapNotNull {
      val widget: GutterWidget? = when (val gw = it.codeVisionElementData.first { displayData ->
        displayData is DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData ||
        displayData is DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData
      }) {
        is DaemonApi.CodeVisionElementData.ExecutionCodeVisionElementData -> {
          // An execution element becomes a RunGutterWidget only when run-in-gutter is on, and it
          // carries ExecutionData only if an execution descriptor is present.
          when {
            renderRunInGutter -> {
              RunGutterWidget(
                gw.executionDescriptor?.let { descriptor ->
                  ExecutionData(
                    gw.title,
                    descriptor.title,
                    descriptor.type
                  )
                }
              )
            }
            else -> null
          }
        }
        is DaemonApi.CodeVisionElementData.CustomGutterWidgetCodeVisionElementData -> {
          // A custom element is rendered by the provider registered for its kind. If no provider
          // exists, or from returns null, the entry is dropped.
          entity(CustomGutterWidgetProviderEntity.kindAttr, gw.kind)
            ?.provider
            ?.from(gw.data)
        }
        else -> null
      }
      // Widgets become zero-length intervals at the highlight's start offset.
      widget?.let { gutterData -> it to gutterData }
    }
    .map { (codeVisionInfo, gutterData) ->
      Interval(codeVisionInfo.id, codeVisionInfo.startOffset.toLong(), codeVisionInfo.startOffset.toLong(), false, false,
        gutterData)
    }

  // If the language has no mapper, every semantic highlight is dropped later, because
  // mapTextAttributeKey is reached through ?..
  val languageProfileCodeProfile = semanticHighlightingMapper(documentEntity.languageId)

  val semanticHighlightToAdd = (if (documentEntity.isSemanticHighlightEnabled()) batch.added else listOf())
    .asSequence()
    .filterIsInstance<DaemonApi.Highlight.SemanticHighlight>()
    .map(DocumentDaemonEntityApplyBatchSemanticHighlightToAddClosure)
    .toList()

  // Plain Markup highlights become DaemonMarkupData intervals through toInterval, sorted by start
  // offset.
  val markupToAdd = batch.added
    .filterIsInstance<DaemonApi.Highlight.Markup>()
    .sortedBy(DaemonApi.Highlight.Markup::startOffset)
    .map(DaemonApi.Highlight.Markup::toInterval)

  // Postlines are a subset of the same Markup highlights, selected by the unshown filter.
  val postlinesToAdd = batch.added
    .asSequence()
    .filterIsInstance<DaemonApi.Highlight.Markup>()
    .filter(DocumentDaemonEntityApplyBatchPostlinesToAddClosure)
    .sortedBy(DaemonApi.Highlight.Markup::startOffset)
    .map(DocumentDaemonEntityApplyBatchPostlinesToAddClosure3)
    .toList()

  val document = documentEntity.asDocument()

  // The same removed ids are applied to markup, inlays, postlines, gutter widgets and interlines
  // alike.
  val idsRemoved = batch.removed.map { it.removedId }
  val addedMarkup: CapturedIntervals<Long, MarkupData>? =
    currentMarkup?.let { currentMarkup ->
      val markupToAdd1 = captureIntervals(document, currentMarkup.factory().fromIntervals(markupToAdd), batchDocumentTimestamp)
      val addedSemanticMarkup = captureIntervals(document, currentMarkup.factory().fromIntervals(semanticHighlightToAdd), batchDocumentTimestamp)
      val intervalsWithoutUpdatedIds = currentMarkup.removeByIds(idsRemoved)
      // Semantic intervals are rebased first. The current text under each one, together with the
      // daemon's key and modifiers, is passed to the language mapper, and a null result drops the
      // interval. Survivors are sorted and wrapped as SemanticMarkup, while plain markup is added
      // with addIntervals.
      intervalsWithoutUpdatedIds
        .addAbsent(
          addedSemanticMarkup.rebaseAndCoerce(document).mapNotNull { interval ->
            languageProfileCodeProfile?.mapTextAttributeKey(
              (interval.data as DaemonApi.Highlight.SemanticHighlight).textAttributeKey,
              documentEntity.text.view().string(interval.from.toInt(), interval.to.toInt()),
              (interval.data as DaemonApi.Highlight.SemanticHighlight).modifiers
            )?.let { textAttributeKey ->
              interval to textAttributeKey
            }
          }.sortedWith(compareBy(DocumentDaemonEntityApplyBatchAddedMarkupClosure1x2, DocumentDaemonEntityApplyBatchAddedMarkupClosure1x3))
            .map { (interval, textAttributesKey) ->
              Interval(interval.id, interval.from, interval.to, false, false,
                SemanticMarkup(textAttributesKey))
            }
        )
        .addIntervals(
          markupToAdd1.rebaseAndCoerce(document)
        )
        .let {
          // The merged result is captured against the current document without a timestamp, so the
          // change below can rebase it past any edits made in between.
          captureIntervals<Long, MarkupData>(
            document,
            it
          )
        }
    }

  // Inlays always produce a value, because a missing inlay collection falls back to empty instead
  // of null.
  val addedInlays = run {
    val inlaysToAdd1 = captureIntervals(document, currentInlays.factory().fromIntervals(inlaysToAdd), batchDocumentTimestamp)
    val inlaysWithoutUpdatedIds = currentInlays.removeByIds(idsRemoved)

    inlaysWithoutUpdatedIds.addIntervals(
      inlaysToAdd1.rebaseAndCoerce(document)
    ).let {
      captureIntervals<Long, Inlay>(
        document,
        it)
    }
  }

  val addedPostlines: CapturedIntervals<Long, DaemonDiagnosticsPostline>? =
    currentPostlines?.let { currentPostlines ->
      val postlinesToAdd1 = captureIntervals(document, currentPostlines.factory().fromIntervals(postlinesToAdd), batchDocumentTimestamp)
      val postlinesWithoutUpdatedIds = currentPostlines.removeByIds(idsRemoved)
      postlinesWithoutUpdatedIds.addAbsent(
        postlinesToAdd1.rebaseAndCoerce(document)
      ).let {
        captureIntervals<Long, DaemonDiagnosticsPostline>(
          document,
          it
        )
      }
    }

  // Only this batch's interlines are captured here; merging with existing interlines happens in
  // applyInterlines.
  val addedInterlines = captureIntervals(document, Intervals.fromIntervals(interlinesToAdd), batchDocumentTimestamp)

  val addedGutterWidgets =
    currentGutterWidgets?.let { currentGutterWidgets ->
      val gutterWidgetsToAdd1 = captureIntervals(document, currentGutterWidgets.factory().fromIntervals(gutterWidgetsToAdd), batchDocumentTimestamp)
      val gutterWidgetsWithoutUpdatedIds = currentGutterWidgets.removeByIds(idsRemoved) as Intervals<Long, GutterWidget>
      gutterWidgetsWithoutUpdatedIds.addAbsent(
        gutterWidgetsToAdd1.rebaseAndCoerce(document)
      ).let {
        captureIntervals<Long, GutterWidget>(
          document,
          it)
      }
    }

  logger.trace { "addedMarkup@$docId: intervals=${addedMarkup?.intervals?.asIterable()?.toList()?.size}, postlines=${addedPostlines?.intervals?.asIterable()?.toList()?.size}" }

  // All collections and the cache head are updated in one change, so readers never see a partly
  // applied batch.
  change {
    this[daemonEntity, DocumentMarkupEntity.intervalsAttr] = addedMarkup?.rebase(document)
    applyInterlines(idsRemoved, daemonEntity, addedInterlines.rebaseAndCoerce(document), doCleanup)
    // Passes the previous inlays before they are overwritten, so updateInlayHints receives both
    // the old and the new set.
    applyInlays(daemonEntity, daemonEntity.inlays ?: Intervals.empty(), addedInlays.rebase(document))
    this[daemonEntity, DocumentMarkupEntity.postlinesAttr] = addedPostlines?.rebase(document)
    this[daemonEntity, DocumentMarkupEntity.gutterWidgetsAttr] = addedGutterWidgets?.rebase(document)
    // Drops the batch just applied. When no cache was stored, the value stays null.
    this[daemonEntity, DocumentDaemonEntity.cachedBatchesToApplyAttr] = daemonEntity.cachedBatchesToApply?.removeAt(0)
  }
}

// Rebases the captured intervals onto the current document and clamps their offsets to the text bounds
private fun <K, V> CapturedIntervals<K, V>.rebaseAndCoerce(document: Document): List<Interval<K, V>> {
  // For example, with charCount 10, an interval 8..14 becomes 8..10 and -2..3 becomes 0..3;
  // intervals already in range are returned unchanged.
  val maxOffset = document.text.charCount.toLong()
  return rebase(document).asIterable().map {
    if (it.from in 0..maxOffset && it.to in 0..maxOffset) {
      it
    }
    else {
      it.copy(from = it.from.coerceIn(0..maxOffset),
              to = it.to.coerceIn(0..maxOffset))
    }
  }
}

/**
 * True for WARNING, ERROR, WEAK_WARNING and UNUSED only.
 */
internal fun isWarnOrError(severity: DaemonApi.Severity) =
  severity == DaemonApi.Severity.WARNING || severity == DaemonApi.Severity.ERROR || severity == DaemonApi.Severity.WEAK_WARNING || severity == DaemonApi.Severity.UNUSED

// Logs duplicate highlight ids as an error and keeps only the first highlight for each id
private fun sanitizeAndReportDuplicateIds(batchIn: DaemonApi.HighlightBatch): DaemonApi.HighlightBatch {
  val errors = mutableListOf<String>()
  // Only added highlights are checked; removed ids are not deduplicated.
  val seenIds = HashSet<Any>(batchIn.added.size)
  batchIn.added.forEach {
    if (!seenIds.add(it.id)) {
      errors.add("Duplicate id in incoming highlighting ${it.id}: $it")
    }
  }
  if (errors.isNotEmpty()) {
    @Suppress("LocalVariableName")
    val _log = DocumentDaemonEntity.logger
    _log.error(errors.joinToString("\n", prefix = "Duplicate ids in incoming highlighting batch:\n"))
    // distinctBy keeps the first highlight per id. For example, ids 1, 2, 1 log one error line for
    // the third entry and keep the first two.
    return batchIn.copy(added = batchIn.added.distinctBy(DaemonApi.Highlight::id))
  }
  return batchIn
}

private fun ChangeScope.applyInterlines(
  idsToRemove: List<Long>,
  documentDaemonEntity: DocumentDaemonEntity,
  interlinesToAdd: List<Interval<Long, CodeVisionInterline>>,
  shouldCleanup: Boolean,
) {
  // Builds the new interline set from the existing interlines (none after a cleanup), minus
  // removed ids, plus this batch's interlines. It merges them per line and keeps one per line.
  // Only the resulting difference goes to updateInterlineLayout.
  val interlines = documentDaemonEntity.interlines ?: Intervals.empty()
  val existingInterlines = interlines.asIterable()
  val filteredInterlines = when {
    shouldCleanup -> emptyList()
    else -> existingInterlines.filterNot { interline -> interline.id in idsToRemove }
  }

  val interlinesToRender = filteredInterlines + interlinesToAdd
  val textLines = documentDaemonEntity.document.text.view().textLines()
  // keep a single interline per line
  val distinctedNewIntervals = mergeCodeVisionInterlines(interlinesToRender, textLines).distinctBy { interval ->
    val offset = when (interval.data.binding) {
      Interline.Binding.AboveLine -> interval.from
      Interline.Binding.BelowLine -> interval.to
    }
    textLines.offsetToLineNumber(offset)
  }

  // Existing interlines that did not survive, whether removed by id, merged away or displaced on
  // their line.
  val removedIntervals = existingInterlines.filter { existing ->
    distinctedNewIntervals.none { newer -> newer.id == existing.id }
  }

  // Only the added interlines that survived merging are reported as new.
  val refinedAddedIntervals = interlinesToAdd.filter { toAdd ->
    distinctedNewIntervals.any { newer -> newer.id == toAdd.id }
  }

  this[documentDaemonEntity, DocumentMarkupEntity.interlinesAttr] = Intervals.droppingCollapsed<Long, Interline>().fromIntervals(distinctedNewIntervals)
  updateInterlineLayout(documentDaemonEntity.document, removedIntervals, refinedAddedIntervals)
}

private fun ChangeScope.applyInlays(
  documentDaemonEntity: DocumentDaemonEntity,
  existingInlays: Intervals<Long, Inlay>,
  inlaysToAdd: Intervals<Long, Inlay>,
) {
  // Hands both the new and the previous inlays to updateInlayHints, then replaces the stored set
  // wholesale.
  val document = documentDaemonEntity.document
  updateInlayHints(document, inlaysToAdd, existingInlays)
  this[documentDaemonEntity, DocumentMarkupEntity.inlaysAttr] = inlaysToAdd
}

// Merges code vision interlines sharing a line and placement into one interline with the distinct element kinds
private fun mergeCodeVisionInterlines(thisList: List<Interval<Long, Interline>>, textLines: TextLines): List<Interval<Long, Interline>> {
  val visionInterlines = thisList
    .filter { (it.data is CodeVisionInterline) }
    .groupBy { interval ->
      textLines.offsetToLineNumber(interval.from) to (interval.data as CodeVisionInterline).placement
    }
    .mapValues { intervals ->
      val processedClasses = mutableSetOf<Class<*>>()
      val intervalsSorted = intervals.value
        .sortedWith(
          DocumentDaemonEntityMergeCodeVisionInterlinesLambdaInlinedSortedByClosure44x1()
        )
      val interlines = intervalsSorted.map { interval ->
        interval.data as CodeVisionInterline
      }.flatMap { it.codeVisionElementData }.filter { processedClasses.add(it.javaClass) }
      // minBy cannot see an empty list, because groupBy produces only non-empty groups.
      val minInterval = intervalsSorted.minBy { it.to - it.from }
      val firstDataInterline = minInterval.data as CodeVisionInterline
      listOf(
        Interval(
          minInterval.id, minInterval.from, minInterval.to, false, false,
          CodeVisionInterline(
            interlines,
            firstDataInterline.daemonEntity,
            minInterval.id
          )
        )
      )
    }
    .flatMap { it.value }
  // Interlines that are not code vision pass through unmerged and are placed after the merged
  // ones.
  val others = thisList.filter { (it.data !is CodeVisionInterline) }
  return visionInterlines + others
}

fun ContributionScope.startDaemonWorker(pluginScope: PluginScope) {
  // Runs five coroutines inside one worker named "daemon workers".
  worker("daemon workers") {
    launch(block = DocumentDaemonEntityStartDaemonWorkerClosure1x1())
    launch(block = DocumentDaemonEntityStartDaemonWorkerClosure1x2())
    launch(block = DocumentDaemonEntityStartDaemonWorkerClosure1x3(pluginScope))
    launch(block = DocumentDaemonEntityStartDaemonWorkerClosure1x4())
    launch(block = DocumentDaemonEntityStartDaemonWorkerClosure1x5())
  }
}

internal suspend fun subscribeForDaemonServices() {
  // Pairs each document with the daemon services the unshown closure yields, and launches one
  // coroutine per pair that finds or creates its entity and subscribes to it.
  each(DocumentEntity)
    .flatMap(DocumentDaemonEntitySubscribeForDaemonServicesClosure2)
    .launchOnEach { (doc, service) ->
      val dbDocument = doc
      val documentDaemonEntity = getOrCreateDaemonEntity(dbDocument, service)
      subscribe(documentDaemonEntity)
    }
}

/**
 * enableSub needs both declaration usages and code vision. Super and usages follow code vision,
 * run follows the run-in-gutter setting, and hints follow the inlay hint setting.
 */
internal fun daemonSettings(documentEntity: DocumentEntity): DaemonApi.DaemonSettings =
  DaemonApi.DaemonSettings(
    enableSub = documentEntity.isUsagesCodeVisionEnabled() && documentEntity.isCodeVisionEnabled(),
    enableSuper = documentEntity.isCodeVisionEnabled(),
    enableRun = documentEntity.renderRunInGutter,
    enableUsages = documentEntity.isCodeVisionEnabled(),
    enableHints = documentEntity.areInlayHintsEnabled)

internal suspend fun publishDaemonSettings() {
  // The three coroutines below share one filtered document query, and coroutineScope returns only
  // after all three finish.
  val documentQuery = each(DocumentEntity).rawFilter(DocumentDaemonEntityPublishDaemonSettingsDocumentQueryClosure)
  val currentUser = currentUser()
  coroutineScope {
    launch(block = DocumentDaemonEntityPublishDaemonSettingsClosure2x1(documentQuery, currentUser))

    launch(block = DocumentDaemonEntityPublishDaemonSettingsClosure2x2(documentQuery))

    launch(block = DocumentDaemonEntityPublishDaemonSettingsClosure2x3(documentQuery))
  }
}

private fun DocumentEntity.isSemanticHighlightEnabled(): Boolean = querySettingsKey(DaemonSettingKeys.semanticHighlight, this)

private val DocumentEntity.renderRunInGutter: Boolean
  get() = querySettingsKey(DaemonSettingKeys.renderRunInGutter, this)

/**
 * Updates the user's settings for the document in place if they exist; otherwise creates them
 * under withKey(dbDocument) with all five flags set.
 */
internal fun SharedChangeScope.updateOrCreateSharedDaemonSettings(
  dbDocument: DocumentEntity,
  currentUser: UserEntity,
  value: DaemonApi.DaemonSettings
) {
  val settings = lookupSharedDaemonSettings(dbDocument, currentUser)

  if (settings != null) {
    this[settings, SharedDaemonSettings.enableSubAttr] = value.enableSub
    this[settings, SharedDaemonSettings.enableSuperAttr] = value.enableSuper
    this[settings, SharedDaemonSettings.enableRunAttr] = value.enableRun
    this[settings, SharedDaemonSettings.enableUsagesAttr] = value.enableUsages
    this[settings, SharedDaemonSettings.enableHintsAttr] = value.enableHints
  }
  else {
    withKey(dbDocument) {
      new(SharedDaemonSettings) {
        it[SharedDaemonSettings.documentAttr] = dbDocument
        it[SharedDaemonSettings.ownerAttr] = currentUser
        it[SharedDaemonSettings.enableSubAttr] = value.enableSub
        it[SharedDaemonSettings.enableSuperAttr] = value.enableSuper
        it[SharedDaemonSettings.enableRunAttr] = value.enableRun
        it[SharedDaemonSettings.enableUsagesAttr] = value.enableUsages
        it[SharedDaemonSettings.enableHintsAttr] = value.enableHints
      }
    }
  }
}

private const val DAEMON_MARKUP_DEBUG_NAME = "Daemon"

fun DocumentEntity.isUsagesCodeVisionEnabled() = querySettingsKey<Boolean>(DaemonSettingKeys.showDeclarationUsages, this)

/**
 * Uses the highlight id as the interval id, so a removal by that id in applyBatch finds the
 * interval.
 */
fun DaemonApi.Highlight.Markup.toInterval(): Interval<Long, DaemonMarkupData> =
  Interval(id, startOffset.toLong(), endOffset.toLong(), false, false, DaemonMarkupData(this))

/**
 * Does nothing for an editor that no longer exists. It keeps one EditorVisibleTextRange per
 * editor, found by scanning the document's records, and stores both the visible range and the
 * primary caret's selection.
 */
internal fun SharedChangeScope.updateVisibleTextRange(editor: EditorEntity, textRange: TextRange) {
  if (editor.exists()) {
    val existingRange = entities(EditorVisibleTextRange.documentAttr, editor.document).firstOrNull { it.editor == editor }
    if (existingRange != null) {
      this[existingRange, EditorVisibleTextRange.visibleTextRangeAttr] = textRange
      this[existingRange, EditorVisibleTextRange.selectionRangeAttr] = editor.multiCaret.primaryCaret.selection
    }
    else {
      withKey(editor) {
        new(EditorVisibleTextRange) {
          it[EditorVisibleTextRange.editorAttr] = editor
          it[EditorVisibleTextRange.documentAttr] = editor.document
          it[EditorVisibleTextRange.selectionRangeAttr] = editor.multiCaret.primaryCaret.selection
          it[EditorVisibleTextRange.visibleTextRangeAttr] = textRange
        }
      }
    }
  }
}

/**
 * Updates only the selection of an existing record and never creates one; the write runs through
 * requireChangeScope.
 */
internal fun updateSelection(editor: EditorEntity) {
  if (editor.exists()) {
    val existingRange = entities(EditorVisibleTextRange.documentAttr, editor.document).firstOrNull { it.editor == editor }
    if (existingRange != null) {
      requireChangeScope {
        this[existingRange, EditorVisibleTextRange.selectionRangeAttr] = editor.multiCaret.primaryCaret.selection
      }
    }
  }
}
