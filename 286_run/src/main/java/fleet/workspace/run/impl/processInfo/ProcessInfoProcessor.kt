/*
 * Creates one ProcessInfoPostProcessor entity whose processor type is ALL_RUN_CONFIGURATIONS.
 */
package fleet.workspace.run.impl.processInfo

import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.ALL_RUN_CONFIGURATIONS
import fleet.workspace.run.api.RunTaskOutputProcessor

fun ContributionScope.createProcessInfoProcessors() {
  new_(ProcessInfoPostProcessor) {
    it[RunTaskOutputProcessor.typeAttr] = ALL_RUN_CONFIGURATIONS
  }
}
