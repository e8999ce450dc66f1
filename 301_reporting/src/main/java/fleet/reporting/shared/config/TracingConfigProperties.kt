package fleet.reporting.shared.config

import fleet.preferences.fleetProperty

/** Tracing and measuring switches, read from the program's properties. */
object TracingConfigProperties {
  private fun flag(name: String): Boolean = fleetProperty(name)?.toBooleanStrictOrNull() ?: false

  val performanceTestMode: Boolean get() = flag("fleet.performance.test.mode")
  val schemaGenerationMode: Boolean get() = flag("fleet.schema.generation.mode")
  val fusTestingMode: Boolean get() = flag("fleet.fus.testing.mode")
  val fahrplanEnabled: Boolean get() = flag("fleet.fahrplan.enabled")
  val fahrplanStartupFile: String? get() = fleetProperty("fleet.fahrplan.startup.file")
  val ijPerfFile: String? get() = fleetProperty("fleet.ijperf.file")
  val ijPerfSpanPrefix: String? get() = fleetProperty("fleet.ijperf.span.prefix")
  val metricsFile: String? get() = fleetProperty("fleet.otel.metrics.file")
  val otelGrpcEndpoint: String? get() = fleetProperty("fleet.otel.grpc.endpoint")
  val otelHttpEndpoint: String? get() = fleetProperty("fleet.otel.http.endpoint")
  val otelTracesDir: String? get() = fleetProperty("fleet.otel.traces.dir")
}
