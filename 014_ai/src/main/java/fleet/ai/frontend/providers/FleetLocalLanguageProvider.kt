/*
 * Maps a file path to a language by running the frontend's file-name detection and matching the
 * detected language id name against a fixed table. Both terraform ids map to HCL. Any unmatched
 * name, or no detection at all, gives Unknown.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.frontend.language.DetectedLanguage
import fleet.frontend.language.languageByFileName
import fleet.util.UID

/**
 * Detects the language of a file from its name.
 */
object FleetLocalLanguageProvider : LanguageProvider<ProtocolPath> {
  override suspend fun language(path: ProtocolPath): Language {
    // Each call builds the address with a new random host id, so the caller supplies only the
    // path.
    val detected: DetectedLanguage? = languageByFileName(
      FileAddress(HostId(UID.random()), path),
    )
    val languageId: String? = detected?.languageId?.name
    return when (languageId) {
      "Java" -> Language.Java
      "Python" -> Language.Python
      "Kotlin" -> Language.Kotlin
      "KotlinScript" -> Language.KotlinScript
      "textmate:source.hcl.terraform:text/terraform" -> Language.HCL
      "textmate:source.hcl.terraform:text/terraform-vars" -> Language.HCL
      else -> Language.Unknown
    }
  }
}
