/*
 * Each host GPU mode carries the string used as its setting.
 */
package fleet.mercury.protocol.avdmanager

public enum class HostGpuMode(public val setting: String) {
  AUTO("auto"),
  HOST("host"),
  SWIFT("software"),
  OFF("off")
}
