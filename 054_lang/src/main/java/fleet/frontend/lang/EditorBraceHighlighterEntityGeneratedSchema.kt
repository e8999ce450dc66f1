/*
 * Holds the numeric ids of the eleven attributes of an editor brace highlighter entity and serves
 * as its entity factory. Every entity built here keeps a reference to this one schema and reads
 * its attribute ids from it.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EditorBraceHighlighterEntityGeneratedSchema(val documentAttr: Long,
                                  val editorAttr: Long,
                                  val debugNameAttr: Long,
                                  val gutterWidgetsAttr: Long,
                                  val inlaysAttr: Long,
                                  val interlinesAttr: Long,
                                  val intervalsAttr: Long,
                                  val layerAttr: Long,
                                  val postlinesAttr: Long,
                                  val anchoredCaretsAttr: Long,
                                  val onCommitFlowAttr: Long,): EntityFactory {
  /**
   * Does no lookup of its own: it passes eid, the initialized flag and this schema straight to the
   * implementation.
   */
  override fun create(
    eid: Int,
    initialized: Boolean
  ): Entity = EditorBraceHighlighterEntityGeneratedImpl(eid, initialized, this)
}
