/*
 * Sealed serializable hierarchy naming a report file type by extension, by full file name, or by
 * name without extension.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
public sealed class ReportFileType {
  /**
   * Each variant's SerialName, not its class name, is the type tag in serialized data.
   */
  @Serializable
  @SerialName("ByExtension")
  public data class ByExtension(
    val extension: String,
  ) : ReportFileType()

  @Serializable
  @SerialName("ByName")
  public data class ByName(
    val fileName: String,
  ) : ReportFileType()

  @Serializable
  @SerialName("ByNameWithoutExtension")
  public data class ByNameWithoutExtension(
    val nameWithoutExtension: String,
  ) : ReportFileType()
}
