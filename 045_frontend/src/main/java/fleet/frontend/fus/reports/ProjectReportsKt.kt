/*
 * Registers the configurator validation rule, the fleet.project group on the main FUS API and the
 * project state reporter, and declares a set of backend label names.
 */
@file:JvmName("ProjectReportsKt")

package fleet.frontend.fus.reports

import fleet.common.fus.customValidation
import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerProjectEvents() {
  customValidation("fleet.project.configurator", ::ConfiguratorValidator)
  eventLogGroup(ProjectReports::EventGroup, FusApiKind.Main)
  stateReporter(::ProjectReporter)
}

internal val backendLabels = setOf("intellij", "rust", "resharper-content-root", "clangd", "terraform")
