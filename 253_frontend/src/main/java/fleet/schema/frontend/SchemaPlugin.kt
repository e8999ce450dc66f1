/*
 * Registers the base schema code insight and the font-features analyzers and completers, starts
 * the YAML schema documentation worker, and publishes three frontend services under the name
 * SchemaProvider. load does these steps in order inside the contribution scope. Each service pairs
 * a remote API descriptor with its implementation.
 */
package fleet.schema.frontend

import fleet.api.ProjectRootsHookApiRemoteApiDescriptorImpl
import fleet.common.topology.register
import fleet.frontend.topology.frontendServices
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApiRemoteApiDescriptorImpl
import fleet.protocol.code.documentation.DocumentationApiRemoteApiDescriptorImpl
import fleet.schema.frontend.documentation.SchemaDocumentationApi
import fleet.schema.frontend.documentation.runYamlSchemaDocumentationWorker
import fleet.schema.frontend.editor.registerFontFeaturesSettingSchemaAnalyzers
import fleet.schema.frontend.editor.registerFontFeaturesSettingSchemaCompleters
import fleet.schema.frontend.kind.registerBaseSchemaCodeInsight

class SchemaPlugin : Plugin<Unit> {
  /**
   * The companion object serves as this plugin's key.
   */
  override val key: Plugin.Key<Unit> = Companion

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerBaseSchemaCodeInsight()
    registerFontFeaturesSettingSchemaAnalyzers()
    registerFontFeaturesSettingSchemaCompleters()
    runYamlSchemaDocumentationWorker()

    frontendServices("SchemaProvider") {
      register(ProjectRootsHookApiRemoteApiDescriptorImpl, SchemeProjectRootsHookApi())
      // This is the only service that receives pluginScope.
      register(DaemonApiRemoteApiDescriptorImpl, SchemaCheckingApi(pluginScope))
      // SchemaDocumentationApi is passed as an existing object rather than built here.
      register(DocumentationApiRemoteApiDescriptorImpl, SchemaDocumentationApi)
    }
  }

  companion object : Plugin.Key<Unit>
}
