/*
 * Accepts every pair of run config and output: the predicate returns true for any arguments,
 * including a null entity.
 */
package fleet.mercury.frontend.logcat

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput

internal object LogcatViewNonEmptyLogcatViewClosure1x3 : (RunConfigEntity?, EntityWithOutput) -> Boolean {
  override fun invoke(entity: RunConfigEntity?, output: EntityWithOutput): Boolean = true
}
