/*
 * Runs four calls with the given ActionRegistrar as implicit receiver, in the order written, so
 * each one acts on that one registrar.
 */
package fleet.mercury.frontend

import fleet.mercury.frontend.execution.buildGradleProjectAction
import fleet.mercury.frontend.execution.buildXcodeProjectAction
import elnovia.model.ActionRegistrar

internal object MercuryPluginLoadClosure18 : (ActionRegistrar) -> Unit {
  override fun invoke(actions: ActionRegistrar) = with(actions) {
    createSwiftFormatConfigFileAction()
    runSwiftIDEReport()
    buildGradleProjectAction()
    buildXcodeProjectAction()
  }
}
