/*
 * Defines a database entity that holds the state of one inline completion in an editor, including
 * inlay and line ids, document anchors, the result text, its parts, and the contributor,
 * suggestion and metadata objects. The companion registers each attribute, either with a
 * serializer, as a reference with flags, or as transient. The instance properties read those
 * attributes by delegation. asComponent exposes the entity as a document component tied to a
 * change scope.
 */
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

data class InlineCompletionEntity(override val eid: EID) : EditorComponentEntity<DocumentComponent> {
  companion object : EntityType<InlineCompletionEntity>(InlineCompletionEntity::class, ::InlineCompletionEntity, EditorComponentEntity) {
    val inlayIdsAttr: Optional<List<Long>> = optionalValue("inlayIds", ListSerializer(Long.serializer()))

    val postlineIdAttr: Optional<Long> = optionalValue("postlineId", Long.serializer())

    val interlineIdAttr: Optional<Long> = optionalValue("interlineId", Long.serializer())

    /**
     * Anchors are stored as references with CASCADE_DELETE, so deleting this entity also deletes
     * the anchor entities it points to.
     */
    val startSentinelAnchorAttr: Optional<LocalAnchor> = optionalRef("startSentinelAnchor", RefFlags.CASCADE_DELETE)

    val startAnchorAttr: Required<LocalAnchor> = requiredRef("startAnchor", RefFlags.CASCADE_DELETE)

    /** The original value of [startAnchorAttr]. */
    val originalStartAnchorAttr: Required<LocalAnchor> = requiredRef("originalStartAnchor", RefFlags.CASCADE_DELETE)

    val endAnchorAttr: Required<LocalAnchor> = requiredRef("endAnchor", RefFlags.CASCADE_DELETE)

    val completionResultAttr: Optional<String> = optionalValue("completionResult", String.serializer())

    /**
     * Each part pairs a Long with a String, and the whole list is serialized. It is required, so
     * every entity must carry a list, even an empty one.
     */
    val completionPartsAttr: Required<List<Pair<Long, String>>> = requiredValue(
      "completionParts",
      ListSerializer(PairSerializer(Long.serializer(), String.serializer()))
    )

    /**
     * Transient attributes take no serializer, so they can hold runtime objects like the
     * contributor that are never serialized.
     */
    val contributorAttr: Required<InlineCompletionContributor> = requiredTransient("contributor")

    val inlineCompletionSuggestionAttr: Required<InlineCompletionSuggestion> = requiredTransient("inlineCompletionSuggestion")

    val metaAttr: Required<BoundedOpenMap<InlineCompletionContributor, Any>> = requiredTransient("meta")
  }

  /**
   * Properties backed by optional attributes read as null when unset, while required ones are
   * always non-null.
   */
  val inlayIds: List<Long>? by inlayIdsAttr

  val postlineId: Long? by postlineIdAttr

  val interlineId: Long? by interlineIdAttr

  val startSentinelAnchor: LocalAnchor? by startSentinelAnchorAttr

  val startAnchor: LocalAnchor by startAnchorAttr

  val originalStartAnchor: LocalAnchor by originalStartAnchorAttr

  val endAnchor: LocalAnchor by endAnchorAttr

  val completionResult: String? by completionResultAttr

  val completionParts: List<Pair<Long, String>> by completionPartsAttr

  val contributor: InlineCompletionContributor by contributorAttr

  val inlineCompletionSuggestion: InlineCompletionSuggestion by inlineCompletionSuggestionAttr

  val meta: BoundedOpenMap<InlineCompletionContributor, Any> by metaAttr

  /**
   * Creates a new closure on every call, passing this entity twice, in two parameter roles, along
   * with the given change scope.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent =
    InlineCompletionEntityAsComponentClosure(changeScope, this, this)
}
