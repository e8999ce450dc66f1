/*
 * Declares the usage-statistics schemas for .NET backends and their project model, and registers
 * them. A counter group logs backend lifecycle events (start, connected, ready), each tagged with
 * a backend counter. A state group reports a project-model snapshot: project count, technologies,
 * and target framework ids. Technology values are limited to a fixed allowed list, and framework
 * ids are checked by a regexp built from the allowed framework prefixes. setupStatistic registers
 * both groups and DotnetProjectStateReporter, and starts a worker over every
 * DotnetBackendServicesContainer entity.
 */
package fleet.plugins.dotnet.frontend.features.fus

import com.jetbrains.fus.reporting.schema.EventFields
import com.jetbrains.fus.reporting.schema.EventLogGroup
import fleet.common.fus.eventLogGroup
import fleet.common.fus.stateReporter
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.plugins.dotnet.common.entities.DotnetBackendServicesContainer

/**
 * A counter group, version 1: each backend lifecycle event is logged as it happens.
 */
internal val DOTNET_BACKEND_EVENT_GROUP = EventLogGroup(
  "fleet.dotnet.backend",
  1,
  EventLogGroup.Type.COUNTER,
  "Backend installation and launch metrics",
)

private val DURATION_FIELD = EventFields.Long("durationMs", "duration in ms")

private val BACKEND_COUNTER = EventFields.Int("backendCounter", "Unique backend id")

private val ACTIVE_BACKENDS_COUNT = EventFields.Int("activeBackendCount", "Number of concurrently running backends")

/**
 * Besides the backend id, this records how many backends were running when the event fired.
 */
internal val DOTNET_BACKEND_START_EVENT = DOTNET_BACKEND_EVENT_GROUP.registerEvent("dotnet.backend.start", BACKEND_COUNTER, ACTIVE_BACKENDS_COUNT, "Backend started")

internal val DOTNET_BACKEND_CONNECTED_EVENT = DOTNET_BACKEND_EVENT_GROUP.registerEvent("dotnet.backend.connected", BACKEND_COUNTER, "Backend is connected")

internal val DOTNET_BACKEND_READY_EVENT = DOTNET_BACKEND_EVENT_GROUP.registerEvent("dotnet.backend.ready", BACKEND_COUNTER, DURATION_FIELD, "Backend is ready to serve requests")

/**
 * A state group, version 3, filled by the state reporter registered in setupStatistic.
 */
internal val DOTNET_PROJECT_STATE_GROUP = EventLogGroup(
  "fleet.dotnet.project.state",
  3,
  EventLogGroup.Type.STATE,
  "Project model state",
)

/**
 * Allowed values for both technology fields; a value not on this list fails validation.
 */
private val myAllowedTechnologies = listOf(
  ".NET Core",
  ".NET Classic",
  "Avalonia",
  "C++",
  "Managed C++",
  "Silverlight",
  "UE4",
  "UE5",
  "UWP",
  "Unity",
  "UnitySidecar",
  "MAUI",
  "MAUI",
  "WPF",
  "Web Classic",
  "Web Core",
  "WebSite",
  "WinRT",
  "Sql Database Project",
  "WindowsForms Classic",
  "WindowsForms Core",
  "WindowsPhone",
  "Uno",
  "Xamarin",
  "XamarinForms",
  "Azure Function",
  "AzureFunction",
  "Xamarin.Mac",
  "Xamarin.Android",
  "Xamarin.iOS",
  "Xamarin.PlayStation3",
  "Xamarin.PlayStation4",
  "Xamarin.PlayStationVita",
  "Xamarin.WatchOS",
  "Xamarin.TVOS",
  "Xamarin.Xbox360",
  "Xamarin.XboxOne",
  "UnrealGame",
  "UnrealModule",
  "UnrealPlugin",
  "UnrealFolder",
  "Unreal Engine (any)",
)

private val myAllowedTargetFrameworks = listOf(
  "aspnet",
  "aspnetcore",
  "dnx",
  "dnxcore",
  "dotnet",
  "monoandroid",
  "monotouch",
  "monomac",
  "xamarinios",
  "xamarinmac",
  "xamarinpsthree",
  "xamarinpsfour",
  "xamarinpsvita",
  "xamarinwatchos",
  "xamarintvos",
  "xamarinxboxthreesixty",
  "xamarinxboxone",
  "native",
  "net",
  "netcore",
  "netcoreapp",
  "netmf",
  "netstandard",
  "netstandardapp",
  "portable",
  "sl",
  "tizen",
  "uap",
  "win",
  "winrt",
  "wp",
  "wpa",
)

/**
 * The project count is sent as a string and checked against the regexp referenced as "count", not
 * as an Int field.
 */
private val PROJECT_COUNT_FIELD = EventFields.StringValidatedByRegexp(
  "projectsCount2",
  "count",
  "Estimated count of projects",
)

internal val PROJECT_COUNT_EVENT = DOTNET_PROJECT_STATE_GROUP.registerEvent("projectCount", PROJECT_COUNT_FIELD)

private val TECHNOLOGIES_FIELD = EventFields.StringList("technologies", myAllowedTechnologies, "List of Technologies")

internal val TECHNOLOGIES_EVENT = DOTNET_PROJECT_STATE_GROUP.registerEvent("technologies", TECHNOLOGIES_FIELD)

private val TECHNOLOGY_FIELD = EventFields.String("technology2", myAllowedTechnologies)

/**
 * Shared by TECHNOLOGY_EVENT and FRAMEWORK_EVENT, so each technology or framework id is paired
 * with its own count.
 */
private val ESTIMATED_COUNT_FIELD = EventFields.StringValidatedByRegexp(
  "count",
  "count",
  "Estimated count",
)

internal val TECHNOLOGY_EVENT = DOTNET_PROJECT_STATE_GROUP.registerEvent("technology", TECHNOLOGY_FIELD, ESTIMATED_COUNT_FIELD)

/**
 * Example: "portable-net45+win8" matches as "portable-", then "net" with digits "4" and "5", then
 * "+" and "win" with "8". "netcoreapp3.1" matches as "netcoreapp" with "3." and "1".
 */
private val combinedIds: String = myAllowedTargetFrameworks.joinToString("|")

private val identifiers: String = "("+combinedIds+")"

// Target framework ids, optionally "portable-" prefixed and joined with "+"
private val regexp = "(portable-)?("+identifiers+"(\\d\\.?)*)"+"(\\+("+identifiers+"(\\d\\.?)*))*"

private val FRAMEWORKS_FIELD = EventFields.StringListValidatedByInlineRegexp(
  "targetFrameworkIds",
  regexp,
)

internal val FRAMEWORKS_EVENT = DOTNET_PROJECT_STATE_GROUP.registerEvent("targetFrameworkIds", FRAMEWORKS_FIELD)

/**
 * Checked by the same regexp as the list field, but holds one id, paired with a count in
 * FRAMEWORK_EVENT.
 */
private val FRAMEWORK_FIELD = EventFields.StringValidatedByInlineRegexp(
  "targetFrameworkId2",
  regexp,
)

internal val FRAMEWORK_EVENT = DOTNET_PROJECT_STATE_GROUP.registerEvent("targetFrameworkId", FRAMEWORK_FIELD, ESTIMATED_COUNT_FIELD)

/**
 * Both groups use the Main API kind; the worker runs DotnetFusSetupStatisticClosure4x1 for each
 * backend services container entity.
 */
internal fun ContributionScope.setupStatistic() {
  eventLogGroup(::DOTNET_BACKEND_EVENT_GROUP, FusApiKind.Main)
  eventLogGroup(::DOTNET_PROJECT_STATE_GROUP, FusApiKind.Main)
  stateReporter(::DotnetProjectStateReporter)

  worker {
      launchOnEachEntity(DotnetBackendServicesContainer, DotnetFusSetupStatisticClosure4x1())
  }
}
