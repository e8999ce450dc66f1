package fleet.frontend.code.inlineCompletion

import andel.editor.DocumentComponent

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.document.LocalAnchor
import fleet.frontend.editor.EditorComponentEntity
import fleet.util.openmap.BoundedOpenMap

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Editor component entity that records one inline completion shown in a document, and is turned
 * into a DocumentComponent through asComponent.
 */
data class InlineCompletionEntity(override val eid: EID) : EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<InlineCompletionEntity>(InlineCompletionEntity::class, ::InlineCompletionEntity, EditorComponentEntity) {
    val InlayIdsAttr: Optional<List<Long>> = optionalValue("inlayIds", ListSerializer(Long.serializer()))

    val PostlineIdAttr: Optional<Long> = optionalValue("postlineId", Long.serializer())

    val InterlineIdAttr: Optional<Long> = optionalValue("interlineId", Long.serializer())

    val StartSentinelAnchorAttr: Optional<LocalAnchor> = optionalRef("startSentinelAnchor", RefFlags.CASCADE_DELETE)

    /**
     * The anchor refs are declared with CASCADE_DELETE, so deleting this entity also deletes the
     * anchor entities it points to.
     */
    val StartAnchorAttr: Required<LocalAnchor> = requiredRef("startAnchor", RefFlags.CASCADE_DELETE)

    /** The original value of [StartAnchorAttr]. */
    val OriginalStartAnchorAttr: Required<LocalAnchor> = requiredRef("originalStartAnchor", RefFlags.CASCADE_DELETE)

    val EndAnchorAttr: Required<LocalAnchor> = requiredRef("endAnchor", RefFlags.CASCADE_DELETE)

    val CompletionResultAttr: Optional<String> = optionalValue("completionResult", String.serializer())

    /**
     * Required, so every entity must be created with a parts list, even when it is empty.
     */
    val CompletionPartsAttr: Required<List<Pair<Long, String>>> = requiredValue(
      "completionParts",
      ListSerializer(PairSerializer(Long.serializer(), String.serializer()))
    )

    /**
     * Transient attributes such as this one are not serialized, unlike the value attributes
     * declared above, which carry kotlinx serializers.
     */
    val ContributorAttr: Required<InlineCompletionContributor> = requiredTransient("contributor")

    val InlineCompletionSuggestionAttr: Required<InlineCompletionSuggestion> = requiredTransient("inlineCompletionSuggestion")

    /**
     * Per-contributor extra data, keyed by InlineCompletionContributor and bounded by that key
     * type.
     */
    val MetaAttr: Required<BoundedOpenMap<InlineCompletionContributor, Any>> = requiredTransient("meta")
  }

  val inlayIds: List<Long>? by InlayIdsAttr

  val postlineId: Long? by PostlineIdAttr

  val interlineId: Long? by InterlineIdAttr

  val startSentinelAnchor: LocalAnchor? by StartSentinelAnchorAttr

  val startAnchor: LocalAnchor by StartAnchorAttr

  val originalStartAnchor: LocalAnchor by OriginalStartAnchorAttr

  val endAnchor: LocalAnchor by EndAnchorAttr

  val completionResult: String? by CompletionResultAttr

  val completionParts: List<Pair<Long, String>> by CompletionPartsAttr

  val contributor: InlineCompletionContributor by ContributorAttr

  val inlineCompletionSuggestion: InlineCompletionSuggestion by InlineCompletionSuggestionAttr

  val meta: BoundedOpenMap<InlineCompletionContributor, Any> by MetaAttr

  /**
   * The same entity is passed twice to the closure, along with the change scope the component will
   * use.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    InlineCompletionEntityAsComponentClosure(changeScope, this, this)
}
