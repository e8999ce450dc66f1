/*
 * Offers a file template only for files that are run configuration files.
 */
package fleet.frontend.run.impl.config

import fleet.api.FileAddress
import fleet.frontend.run.impl.isRunConfig
import fleet.frontend.template.FileTemplate
import fleet.frontend.template.FileTemplateProvider
import elnovia.model.ActionContext

object RunConfigFileTemplateProvider : FileTemplateProvider {
  override fun templates(fileAddress: FileAddress?): List<FileTemplate> {
    // A null address or any other kind of file gets no templates.
    return if (fileAddress != null && fileAddress.isRunConfig()) {
      listOf(RunConfigurations)
    }
    else {
      emptyList()
    }
  }

  /**
   * Fills the new file with a JSON skeleton whose indentation follows the file's editor config.
   */
  object RunConfigurations : FileTemplate {
    override val name: String
      get() = "Run configurations"

    /**
     * The name argument is ignored, so every file created from this template gets the same body.
     */
    override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? {
      return FileTemplate.Result.fromString(runJsonTemplate(fileAddress))
    }
  }
}
