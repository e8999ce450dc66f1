/*
 * Contribution point through which a debugger attaches to a chosen process, reporting success or
 * failure.
 */
package fleet.frontend.debug

import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.debug.ProcessAttachInfo
import elnovia.model.ActionContext

@ContributionPoint
interface AttachToProcessHandler {
  fun attach(actionContext: ActionContext, info: ProcessAttachInfo): Result<Any>
}
