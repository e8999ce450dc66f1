/*
 * Backs the InlineCompletionEntity interface with rhizomedb storage. Every property reads and
 * writes one attribute of this entity through RTget and RTset, using the attribute handles held by
 * the schema passed in. The class holds no backing fields, so each read goes to the database and
 * each write goes through RTset. Getters cast the stored value to the declared type, so a value of
 * another type fails at the cast.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.util.openmap.BoundedOpenMap

/**
 * eid and initialized go to BaseEntity unchanged, tagged with InlineCompletionEntity as the entity
 * class; entitySchema supplies the attribute for each property below.
 */
class InlineCompletionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: InlineCompletionEntityGeneratedSchema
) :
  BaseEntity(eid, InlineCompletionEntity::class, initialized), InlineCompletionEntity {
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) = RTset(this, entitySchema.documentAttr, value)

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) = RTset(this, entitySchema.editorAttr, value)

  /**
   * Each pair couples a Long with a String. The list is read and written as one value, so changing
   * it means setting a new list.
   */
  override var completionParts: List<Pair<kotlin.Long, kotlin.String>>
    get() = RTget(this, entitySchema.completionPartsAttr) as List<Pair<kotlin.Long, kotlin.String>>
    set(value) = RTset(this, entitySchema.completionPartsAttr, value)

  /**
   * The nullable cast lets a stored null come back as null, while the non-null properties would
   * fail their cast on null instead.
   */
  override var completionResult: kotlin.String?
    get() = RTget(this, entitySchema.completionResultAttr) as kotlin.String?
    set(value) = RTset(this, entitySchema.completionResultAttr, value)

  override var contributor: InlineCompletionContributor
    get() = RTget(this, entitySchema.contributorAttr) as InlineCompletionContributor
    set(value) = RTset(this, entitySchema.contributorAttr, value)

  override var endAnchor: LocalAnchor
    get() = RTget(this, entitySchema.endAnchorAttr) as LocalAnchor
    set(value) = RTset(this, entitySchema.endAnchorAttr, value)

  override var inlayIds: List<Long>?
    get() = RTget(this, entitySchema.inlayIdsAttr) as List<Long>?
    set(value) = RTset(this, entitySchema.inlayIdsAttr, value)

  override var inlineCompletionSuggestion: InlineCompletionSuggestion
    get() = RTget(this, entitySchema.inlineCompletionSuggestionAttr) as InlineCompletionSuggestion
    set(value) = RTset(this, entitySchema.inlineCompletionSuggestionAttr, value)

  override var interlineId: Long?
    get() = RTget(this, entitySchema.interlineIdAttr) as Long?
    set(value) = RTset(this, entitySchema.interlineIdAttr, value)

  /**
   * Keyed by contributor, this map is what the action callbacks pass to the contributor's report
   * call along with the event type.
   */
  override var meta: BoundedOpenMap<InlineCompletionContributor,Any>
    get() = RTget(this, entitySchema.metaAttr) as BoundedOpenMap<InlineCompletionContributor,Any>
    set(value) = RTset(this, entitySchema.metaAttr, value)

  override var originalStartAnchor: LocalAnchor
    get() = RTget(this, entitySchema.originalStartAnchorAttr) as LocalAnchor
    set(value) = RTset(this, entitySchema.originalStartAnchorAttr, value)

  override var postlineId: Long?
    get() = RTget(this, entitySchema.postlineIdAttr) as Long?
    set(value) = RTset(this, entitySchema.postlineIdAttr, value)

  override var startAnchor: LocalAnchor
    get() = RTget(this, entitySchema.startAnchorAttr) as LocalAnchor
    set(value) = RTset(this, entitySchema.startAnchorAttr, value)

  override var startSentinelAnchor: LocalAnchor?
    get() = RTget(this, entitySchema.startSentinelAnchorAttr) as LocalAnchor?
    set(value) = RTset(this, entitySchema.startSentinelAnchorAttr, value)
}
