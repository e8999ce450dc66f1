/*
 * Contributes a single TestTreeCompletionProcessor entity and sets its RunTaskCompletionProcessor
 * type attribute to ALL_RUN_CONFIGURATIONS.
 */
@file:JvmName("TestTreeCompletionProcessorKt")

package fleet.workspace.run.impl.test

import fleet.kernel.plugins.ContributionScope
import fleet.workspace.run.api.ALL_RUN_CONFIGURATIONS
import fleet.workspace.run.api.RunTaskCompletionProcessor

fun ContributionScope.createTestTreeProcessors() {
  new(TestTreeCompletionProcessor) {
    it[RunTaskCompletionProcessor.typeAttr] = ALL_RUN_CONFIGURATIONS
  }
}
