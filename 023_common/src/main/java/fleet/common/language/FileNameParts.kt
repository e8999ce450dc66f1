package fleet.common.language

/** Everything after the first dot: "a.tar.gz" gives "tar.gz"; no dot or a trailing dot gives null. */
fun fileExtension(fileName: String): String? =
  fileName.substringAfter('.', "").takeIf { it.isNotEmpty() }

/** The next shorter extension: "tar.gz" gives "gz", "gz" gives null. */
fun String.nextFileExtension(): String? = fileExtension(this)

/** Everything before the last dot: "a.tar.gz" gives "a.tar"; no dot or a leading only dot gives null. */
fun fileNameWithoutExtension(fileName: String): String? =
  fileName.substringBeforeLast('.', "").takeIf { it.isNotEmpty() }
