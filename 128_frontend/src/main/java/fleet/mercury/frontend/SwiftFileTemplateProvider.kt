package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

/**
 * The templates of a new Swift file: an empty file importing Foundation, and a class, a struct, a protocol or an
 * enum named after the file; the caret lands in the body.
 */
internal object SwiftFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> = listOf(
    SwiftFile,
    TypeDeclaration("Class", "class"),
    TypeDeclaration("Struct", "struct"),
    TypeDeclaration("Protocol", "protocol"),
    TypeDeclaration("Enum", "enum"),
  )

  private object SwiftFile : FileTemplate {
    override val name = "Swift file"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? =
      FileTemplate.Result.fromString("""
        import Foundation

        <caret>
      """.trimIndent())
  }

  /** A [keyword] declaration (class, struct, ...) whose name is the file's name without its extension. */
  private class TypeDeclaration(override val name: String, private val keyword: String) : FileTemplate {
    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? =
      FileTemplate.Result.fromString("""
        import Foundation

        $keyword ${name.removeSuffix(".swift")} {
            <caret>
        }
      """.trimIndent())
  }
}
