/*
 * Finds a file's language from its file name and maps Fleet language ids onto the grazie Language
 * values.
 */
package fleet.ai.frontend.providers

import ai.grazie.code.files.model.Language
import ai.grazie.code.files.model.LanguageProvider

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.frontend.language.languageByFileName
import fleet.util.UID

object FleetLocalLanguageProvider : LanguageProvider<ProtocolPath> {
  override suspend fun language(path: ProtocolPath): Language {
    // A random host id is used only to form the FileAddress that languageByFileName needs.
    val languageId = FileAddress(HostId(UID.random()), path).languageByFileName()?.languageId
    // Both Terraform ids map to HCL. A null or unlisted id gives Language.Unknown.
    return when (languageId?.name) {
      "Kotlin" -> Language.Kotlin
      "Python" -> Language.Python
      "textmate:source.hcl.terraform:text/terraform" -> Language.HCL
      "textmate:source.hcl.terraform:text/terraform-vars" -> Language.HCL
      "KotlinScript" -> Language.KotlinScript
      "Java" -> Language.Java
      else -> Language.Unknown
    }
  }
}
