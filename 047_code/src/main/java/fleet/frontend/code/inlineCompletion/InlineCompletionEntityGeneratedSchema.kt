/*
 * Holds fourteen Long attribute ids for an inline-completion entity and, as an EntityFactory,
 * builds entity objects that each keep a reference to this one schema instance.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * !!! Generated code !!!
 */
internal class InlineCompletionEntityGeneratedSchema(
  val documentAttr: Long,
  val editorAttr: Long,
  val completionPartsAttr: Long,
  val completionResultAttr: Long,
  val contributorAttr: Long,
  val endAnchorAttr: Long,
  val inlayIdsAttr: Long,
  val inlineCompletionSuggestionAttr: Long,
  val interlineIdAttr: Long,
  val metaAttr: Long,
  val originalStartAnchorAttr: Long,
  val postlineIdAttr: Long,
  val startAnchorAttr: Long,
  val startSentinelAnchorAttr: Long,
) : EntityFactory {
  /**
   * Forwards eid and the initialized flag unchanged and passes this schema, so all entities from
   * one factory share the same attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    InlineCompletionEntityGeneratedImpl(eid, initialized, this)
}
