package fleet.dock.connectors

import fleet.dock.api.DockContextElement
import fleet.tracing.runtime.Span
import kotlinx.coroutines.flow.StateFlow

/** Takes the spans of a user event's chain, to measure how long the program took to answer it. */
val latencyReporterKey: DockContextElement.Key<(List<Span>) -> Unit> = DockContextElement.Key("fleet.dock.latency.reporter")

/** The latest latency measured: a description of the event chain and its milliseconds. */
val latencyStatsKey: DockContextElement.Key<StateFlow<Pair<String, Double>>> = DockContextElement.Key("fleet.dock.latency.stats")
