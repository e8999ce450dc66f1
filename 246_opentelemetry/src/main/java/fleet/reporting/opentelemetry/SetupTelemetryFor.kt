/*
 * Passes the service name and version to setupTelemetry and returns its session manager, which may
 * be null.
 */
package fleet.reporting.opentelemetry

import fleet.reporting.opentelemetry.exporters.fahrplan.FahrplanSessionManager

private suspend fun setupTelemetryFor(serviceName: String, serviceVersion: String): FahrplanSessionManager? =
  setupTelemetry(serviceName, serviceVersion)
