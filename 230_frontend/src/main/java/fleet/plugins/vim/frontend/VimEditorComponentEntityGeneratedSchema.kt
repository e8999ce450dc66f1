/*
 * Holds four attribute ids and, as an EntityFactory, builds a
 * VimEditorComponentEntityGeneratedImpl for each entity id, handing it this schema.
 */
package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class VimEditorComponentEntityGeneratedSchema(
  public val documentAttr: Long,
  public val editorAttr: Long,
  public val cmdStatusBarContentAttr: Long,
  public val modeStatusBarContentAttr: Long,
) : EntityFactory {

  public override fun create(eid: Int, initialized: Boolean): Entity =
      VimEditorComponentEntityGeneratedImpl(eid, initialized, this)
}
