package fleet.reporting.anonymization

import fleet.preferences.fleetProperty
import fleet.preferences.setFleetProperty
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID

/** The anonymous id of this installation for usage statistics, made once and kept in the preferences. */
object DeviceIdManager {
  /** Proof that the caller may ask for the id. */
  interface DeviceIdToken

  /** The id of [productCode] as "<ddMMyy creation date>_<random uuid>", made on first use. */
  @Synchronized
  fun getOrGenerateId(token: DeviceIdToken, productCode: String): String {
    val key = "fleet.fus.device.id.$productCode"
    fleetProperty(key)?.let { return it }
    val id = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyy")) + "_" + UUID.randomUUID()
    setFleetProperty(key, id)
    return id
  }

  /** One letter for the OS: 'm' for macOS, 'w' for Windows, 'l' for Linux, 'o' for others. */
  fun getOSChar(): Char {
    val os = System.getProperty("os.name").lowercase()
    return when {
      os.startsWith("mac") -> 'm'
      os.startsWith("windows") -> 'w'
      os.contains("linux") -> 'l'
      else -> 'o'
    }
  }
}
