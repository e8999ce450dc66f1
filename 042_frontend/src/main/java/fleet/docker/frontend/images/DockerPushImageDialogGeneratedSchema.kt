/*
 * Holds the numeric attribute ids resolved at registration and hands itself to each
 * DockerPushImageDialogGeneratedImpl it creates.
 */
package fleet.docker.frontend.images

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class DockerPushImageDialogGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val closeOnAttr: Long,
  val defaultActionAttr: Long,
  val focusPolicyAttr: Long,
  val promiseAttr: Long,
  val imageAttr: Long,
) : EntityFactory {
  /**
   * Every created entity shares this one schema instance.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = DockerPushImageDialogGeneratedImpl(eid, initialized, this)
}
