/*
 * Holds the resolved attribute id for each FSRoot property and acts as the entity factory. It
 * creates FSRootGeneratedImpl instances and gives each one this schema along with its entity id
 * and initialized flag.
 */
package fleet.frontend.filetree.fsentry.internal

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class FSRootGeneratedSchema(
  public val hiddenAttr: Long,
  public val keyAttr: Long,
  public val nameAttr: Long,
  public val parentAttr: Long,
  public val caseSensitivityAttr: Long,
  public val fetchRequestAttr: Long,
  public val fetchResultAttr: Long,
  public val mutexAttr: Long,
  public val singleChildAttr: Long,
  public val hostIdAttr: Long,
  public val rootAttr: Long,
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity =
      FSRootGeneratedImpl(eid, initialized,this)
}
