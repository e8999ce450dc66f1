/*
 * Lists network speed profiles for a virtual device: FULL or named mobile standards.
 */
package fleet.mercury.protocol.avdmanager

enum class AvdNetworkSpeedOption {
  FULL,
  LTE,
  HSDPA,
  UMTS,
  EDGE,
  GPRS,
  HSCSD,
  GSM
}
