/*
 * Offers the same two Go templates for any target address: an empty file headed by the package
 * found for the parent directory, and a minimal main program. Each builds its text with
 * FileTemplate.Result.fromString and marks the starting cursor position with a caret marker.
 */
package fleet.language.go

import fleet.api.FileAddress
import fleet.api.parent
import fleet.common.code.packages.findPackage
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

internal object GoFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> = listOf(
    EmptyFile,
    SimpleApp
  )

  object EmptyFile : FileTemplate {
    override val name = "Empty go file"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? {
      val packageName = findPackage(fileAddress?.parent(), GoMediaType)
      // When findPackage yields null, the empty result is returned instead of a file without a
      // package clause.
      return when(packageName) {
        null -> FileTemplate.emptyResult
        else -> FileTemplate.Result.fromString(
          """
          package $packageName
          
          <caret>
        """)
      }
    }
  }

  object SimpleApp : FileTemplate  {
    override val name = "Simple application"

    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? {
      return FileTemplate.Result.fromString("""
        package main
        
        func main() {
        	<caret>
        }
      """)
    }
  }
}
