package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.topology.ServiceProviderEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.util.PersistentListSerializer
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.builtins.serializer

import elnovia.model.editorScheme
import elnovia.model.components.editor.TextAttributesKey

/**
 * Entity holding daemon highlighting state for a document; it extends DocumentMarkupEntity, so it
 * is registered with that as its parent entity type.
 */
data class DocumentDaemonEntity(override val eid: Int) : DocumentMarkupEntity {
  companion object : EntityType<DocumentDaemonEntity>(DocumentDaemonEntity::class, ::DocumentDaemonEntity, DocumentMarkupEntity) {
    internal val logger: KLogger by lazy { KLoggers.logger(DocumentDaemonEntity::class) }

    /**
     * Optional, so batches that have not yet been applied may be absent rather than stored as an
     * empty list.
     */
    val CachedBatchesToApplyAttr = optionalValue("cachedBatchesToApply", PersistentListSerializer(DaemonApi.HighlightBatch.serializer()))
    val CachedNoveltyToApplyAttr = optionalValue("cachedNoveltyToApply", DaemonApi.MarkupNovelty.serializer())
    /**
     * Required attributes must be set whenever this entity is created.
     */
    val LastNoveltyAttr = requiredValue("lastNovelty", Long.serializer())
    val DocumentTimestampOfLastNoveltyAttr = requiredValue("documentTimestampOfLastNovelty", Long.serializer())
    val FinishedAttr = requiredValue("finished", Boolean.serializer())
    val ErrorAttr = optionalValue("error", String.serializer())
    /**
     * CASCADE_DELETE_BY ties this entity's lifetime to the provider: deleting that
     * ServiceProviderEntity also deletes this entity.
     */
    val DaemonServiceProviderAttr = requiredRef<ServiceProviderEntity>("daemonServiceProvider", RefFlags.CASCADE_DELETE_BY)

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

  val cachedBatchesToApply by CachedBatchesToApplyAttr
  val cachedNoveltyToApply by CachedNoveltyToApplyAttr

  val lastNovelty by LastNoveltyAttr
  val documentTimestampOfLastNovelty by DocumentTimestampOfLastNoveltyAttr

  val finished by FinishedAttr
  val error by ErrorAttr

  val daemonServiceProvider by DaemonServiceProviderAttr
}

/**
 * The severity key wins; the attribute-name key is used only when the severity has no key of its
 * own, with unknownProblem as the fallback.
 */
internal fun key(markup: DaemonApi.Highlight.Markup): TextAttributesKey =
  key(markup.severity) ?: when (markup.textAttributeKey) {
    "INSTANCE_FIELD_ATTRIBUTES" -> editorScheme.field
    "STATIC_FINAL_FIELD_ATTRIBUTES" -> editorScheme.staticField
    "CLASS_NAME_ATTRIBUTES" -> editorScheme.`class`

    "METHOD_DECLARATION_ATTRIBUTES" -> editorScheme.functionDeclaration
    else -> editorScheme.unknownProblem
  }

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
