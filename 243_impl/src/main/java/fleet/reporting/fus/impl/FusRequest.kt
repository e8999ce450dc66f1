/*
 * Closed set of two request kinds: a bare Exit, or Log carrying EventData.
 */
package fleet.reporting.fus.impl

internal sealed class FusRequest {
  data object Exit : FusRequest()
  class Log(val eventData: EventData) : FusRequest()
}
