package fleet.common.download

sealed class S3Version {
  /**
   * @param version The version of the artifact. Must not be equal to `"latest"`.
   */
  data class Specific(
    val version: String,
  ) : S3Version() {
    init {
      // Rejected because "latest" would produce the same file name as Latest but without the
      // "/latest" folder.
      require(version != "latest") {
        "version cannot be latest, use S3Version.Latest instead"
      }
    }

  }

  /**
   * Resolves to the "latest" folder and "latest" in the file name.
   */
  data object Latest : S3Version()
}
