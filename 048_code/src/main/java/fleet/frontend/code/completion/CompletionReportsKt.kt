/*
 * Lets a contribution scope register the completion event group under the main statistics API
 * kind.
 */
@file:JvmName("CompletionReportsKt")

package fleet.frontend.code.completion

import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.registerCompletionReporting() = eventLogGroup(CompletionReports::EventGroup, FusApiKind.Main)
