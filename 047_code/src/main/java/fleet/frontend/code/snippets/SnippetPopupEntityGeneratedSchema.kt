/*
 * Holds the attribute ids of SnippetPopupEntity's five properties and, as its factory, wraps each
 * entity id in an implementation that reads through them.
 */
package fleet.frontend.code.snippets

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SnippetPopupEntityGeneratedSchema(public val documentAttr: Long, public val editorAttr: Long, public val anchorAttr: Long, public val pointAttr: Long, public val snippetsAttr: Long) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return SnippetPopupEntityGeneratedImpl(eid, initialized, this)
  }
}
