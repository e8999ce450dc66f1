/*
 * Describes a downloadable tool by id, display name and latest release date, and builds the URL of
 * its tar.zst archive.
 */
package fleet.lldb.workspace

import fleet.api.Platform
import fleet.common.download.S3ArtifactArchiveType
import fleet.common.download.S3ArtifactType
import fleet.common.download.S3Version
import fleet.common.download.s3ArtifactUrl
import java.time.LocalDate

open class Artifact(
  val id: String,
  val name: String,
  val latestVersionDate: LocalDate,
  val isBinaryFile: Boolean = false,
) {
  /**
   * The date is written into the URL as its ISO text, and the platform selects the archive
   * variant.
   */
  open fun getDownloadUrl(platform: Platform, date: LocalDate): String =
    s3ArtifactUrl(id,
                  type = S3ArtifactType.Archive(S3ArtifactArchiveType.TAR_ZST), platform = platform,
                  version = S3Version.Specific(date.toString()))
}
