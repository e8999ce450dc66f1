/*
 * Selects the URL suffix: Archive supplies its extension, Binary needs a platform.
 */
package fleet.common.download

sealed class S3ArtifactType {
  data class Archive(
    val type: S3ArtifactArchiveType,
  ) : S3ArtifactType()

  data object Binary : S3ArtifactType()
}
