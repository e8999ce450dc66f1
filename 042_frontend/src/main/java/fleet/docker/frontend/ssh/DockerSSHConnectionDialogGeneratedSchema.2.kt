package fleet.docker.frontend.ssh

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Holds the attribute ids resolved at registration, kept as Long, and creates entity instances
 * that share this one factory.
 */
class DockerSSHConnectionDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val promiseAttr: Long,
) : EntityFactory {
  /**
   * Each entity created here gets this schema as its factory, which is how it reaches the
   * attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = DockerSSHConnectionDialogGeneratedImpl(eid = eid,
                                                                                                       initialized = initialized,
                                                                                                       factory = this)
}
