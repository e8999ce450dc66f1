/*
 * Describes, as a serializable sealed type, three ways to match a file by name: the whole name,
 * the name without its extension, or the extension alone. lowercased() rebuilds any variant with
 * its text lower-cased.
 */
package fleet.common.language

import kotlinx.serialization.Serializable

@Serializable
sealed class FileNameMatcher {
  @Serializable
  data class Name(val fileName: String) : FileNameMatcher()

  @Serializable
  data class NameWithoutExtension(val nameWithoutExtension: String) : FileNameMatcher()

  @Serializable
  data class Extension(val extension: String) : FileNameMatcher()
}

/** The form detection entities store a matcher in, as lookups lower-case the file name. */
internal fun FileNameMatcher.lowercased(): FileNameMatcher = when (this) {
  is FileNameMatcher.Name -> FileNameMatcher.Name(fileName.lowercase())
  is FileNameMatcher.Extension -> FileNameMatcher.Extension(extension.lowercase())
  is FileNameMatcher.NameWithoutExtension -> FileNameMatcher.NameWithoutExtension(nameWithoutExtension.lowercase())
}
