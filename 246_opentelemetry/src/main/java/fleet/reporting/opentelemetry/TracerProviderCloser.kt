/*
 * Wraps an SDK tracer provider in a no-argument callback that closes it.
 */
package fleet.reporting.opentelemetry

import io.opentelemetry.sdk.trace.SdkTracerProvider

internal class TracerProviderCloser(private val receiver: SdkTracerProvider) : () -> Unit {
  override fun invoke() {
    receiver.close()
  }
}
