package fleet.workspace.python

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

@Suppress("UNCHECKED_CAST")
public class PythonProjectConfiguratorGeneratedSchema(
  public val sharedConfigurationAttr: Long
) : EntityFactory {
  /**
   * Each entity created by the store gets this schema, which carries the attribute id.
   */
  override fun create(eid: Int, initialized: Boolean): Entity =
    PythonProjectConfiguratorGeneratedImpl(eid, initialized, this)
}
