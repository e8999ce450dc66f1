package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import kotlinx.serialization.builtins.serializer

/**
 * The highlights computed for one inline completion, with the hash of the document text the completion was
 * inserted into, so unchanged text reuses them.
 */
data class InlineCompletionHighlightsEntity(override val eid: Int) : Entity {
  companion object : EntityType<InlineCompletionHighlightsEntity>(InlineCompletionHighlightsEntity::class, ::InlineCompletionHighlightsEntity) {
    val completionEntity = requiredRef<InlineCompletionEntity>("completionEntity", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)

    val adjustedTextHash = requiredValue("adjustedTextHash", Int.serializer())

    val highlights = requiredTransient<List<HighlightingRange>>("highlights")
  }

  val completionEntity: InlineCompletionEntity by Companion.completionEntity

  val adjustedTextHash: Int by Companion.adjustedTextHash

  val highlights: List<HighlightingRange> by Companion.highlights
}
