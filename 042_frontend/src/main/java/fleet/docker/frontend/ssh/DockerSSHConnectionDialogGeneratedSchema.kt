/*
 * Holds one numeric attribute id per dialog property and acts as the entity factory. Each
 * implementation it creates reads and writes its properties through these ids.
 */
package fleet.docker.frontend.ssh

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DockerSSHConnectionDialogGeneratedSchema(
   val focusCounterAttr: Long,
   val parentAttr: Long,
   val useCounterAttr: Long,
   val closeOnAttr: Long,
   val defaultActionAttr: Long,
   val focusPolicyAttr: Long,
   val promiseAttr: Long
): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return DockerSSHConnectionDialogGeneratedImpl(eid, initialized, this)
  }
}
