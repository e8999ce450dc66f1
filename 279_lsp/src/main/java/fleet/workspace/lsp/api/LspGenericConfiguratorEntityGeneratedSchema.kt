/*
 * Holds the four attribute ids. As the entity factory, it creates each entity object with itself
 * attached, so the object's accessors can resolve those ids.
 */
package fleet.workspace.lsp.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class LspGenericConfiguratorEntityGeneratedSchema(
    public val sharedConfigurationAttr: Long,
    public val configuratorIdAttr: Long,
    public val labelNameAttr: Long,
    public val patternsAttr: Long
) :
    EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
      LspGenericConfiguratorEntityGeneratedImpl(eid, initialized, this)
}
