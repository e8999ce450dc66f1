package fleet.common.document

import kotlinx.serialization.Serializable

/**
 * Where the language of a document comes from: found from its file, or chosen by the user.
 */
@Serializable
enum class LanguageSource {
  Detected,
  UserDefined,
}
