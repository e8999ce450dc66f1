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
