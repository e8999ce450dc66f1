/*
 * Lists network latency profiles for a virtual device: NONE or named mobile standards.
 */
package fleet.mercury.protocol.avdmanager

enum class AvdNetworkLatencyOption {
  NONE,
  UMTS,
  EDGE,
  GPRS
}
