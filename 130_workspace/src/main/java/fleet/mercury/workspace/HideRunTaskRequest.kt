/*
 * Builds a shared-change block that marks the given run task request as not hidden.
 */
package fleet.mercury.workspace

import fleet.common.run.api.RunTaskRequestEntity
import fleet.kernel.SharedChangeScope

private fun showRunTaskRequestOutput(requestEntity: RunTaskRequestEntity): SharedChangeScope.() -> Unit = {
  requestEntity[RunTaskRequestEntity.isHiddenAttr] = false
}
