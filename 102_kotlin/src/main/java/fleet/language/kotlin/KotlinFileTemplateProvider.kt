/*
 * Supplies three new-file templates for Kotlin: an empty file, a class and an interface. Each
 * template's apply passes the user's name and a body builder to substituteIdentifier. That helper
 * rejects names with non-identifier characters, prepends a package line found from the target
 * folder, and turns the <caret> marker into a caret offset.
 */
package fleet.language.kotlin

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.code.packages.findPackage
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

object KotlinFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> {
    return listOf(
      File,
      Class,
      Interface
    )
  }

  /**
   * The body is built only after the name check passes, and the package prefix comes before it, so
   * the caret offset counts the package line too.
   */
  private suspend fun substituteIdentifier(identifier: String, fileAddress: FileAddress?, body: () -> String): FileTemplate.Result {
    if (identifier.hasForbiddenCharacter()) return FileTemplate.emptyResult
    val packageName = findPackage(fileAddress?.parent(), kotlinMediaType)
    val fileContent = (packageName?.let { "package $it\n\n" } ?: "") + body()
    // The offset is read before the marker is removed, so it points where the marker stood; for
    // example, "class A {\n  <caret>\n}" with no package gives 12. Without a marker, as in File,
    // indexOf returns -1.
    return FileTemplate.Result(fileContent.replace("<caret>", ""), fileContent.indexOf("<caret>").toLong())
  }

  /**
   * Any character failing Character.isJavaIdentifierPart, such as the dot in "My.Class", makes the
   * template return FileTemplate.emptyResult.
   */
  private fun String.hasForbiddenCharacter(): Boolean {
    return any { !Character.isJavaIdentifierPart(it) }
  }

  object File : FileTemplate {
    override val name: String
      get() = "File"

    /**
     * The empty body leaves only the package line, if any, with no caret marker.
     */
    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result =
      substituteIdentifier(name, fileAddress) { "" }
  }

  object Class : FileTemplate {
    override val name: String
      get() = "Class"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result =
      substituteIdentifier(name, fileAddress) {
        """
          class $name {
            <caret>
          }
          """.trimIndent()
      }
  }

  object Interface : FileTemplate {
    override val name: String
      get() = "Interface"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result =
      substituteIdentifier(name, fileAddress) {
        """
        interface $name {
          <caret>
        }
        """.trimIndent()
      }
  }
}
