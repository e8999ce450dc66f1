/*
 * Archive formats for downloaded artifacts, each holding its file extension with the leading dot.
 */
package fleet.common.download

public enum class S3ArtifactArchiveType(public val extension: String) {
  TAR_ZST(".tar.zst"),
  ZIP(".zip")
}
