/*
 * Configures the Terraform language server under the id "terraform-ls": the client section decides
 * which documents it serves, builds initialization options, extends the advertised capabilities
 * and installs completion, change, hover, formatting and code-lens handling, while the run section
 * finds the executable and its arguments through TerraformLs. The stored pluginScope is shared by
 * the formatter middleware and the executable lookup.
 */
package fleet.plugins.terraform.workspace

import fleet.api.getExtension
import fleet.api.workspace.document.MediaType
import fleet.kernel.plugins.PluginScope
import fleet.plugins.terraform.common.queryTerraformLsSettings
import fleet.workspace.lsp.ReportingOptions
import fleet.workspace.lsp.api.LspCompletionMiddleware
import fleet.workspace.lsp.api.LspElementInfoMiddleware
import fleet.workspace.lsp.api.LspServerConfigurator
import kotlinx.coroutines.CoroutineScope
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class TerraformWorkspacePluginLoadClosure1x1(private val pluginScope: PluginScope) : (LspServerConfigurator, CoroutineScope) -> Unit {

  override fun invoke(serveLsp: LspServerConfigurator, coroutineScope: CoroutineScope) {
    with(serveLsp) {
      id = "terraform-ls"
      configureClient {
        // A document is served only if its media type is terraform or terraform-vars; the language
        // then comes from the file extension, so main.tf gives "terraform", prod.tfvars gives
        // "terraform-vars", and any other extension returns null.
        documentSelector = { location, mediaType ->
          val types = listOf(MediaType("text", "terraform"), MediaType("text", "terraform-vars"))
          if (mediaType in types) {
            val s = when (getExtension(location.fileAddress)) {
              "tf" -> "terraform"
              "tfvars" -> "terraform-vars"
              else -> null
            }
            s?.let { language ->
              ReportingOptions(language)
            }
          }
          else null
        }
        // Settings are read from the first root only, so an empty root list makes first() throw;
        // ".fleet" is appended to the ignored-directory list, turning an absent key into
        // [".fleet"] and ["vendor"] into ["vendor", ".fleet"].
        initializationOptions = { roots ->
          val settings = queryTerraformLsSettings(roots.first())
          val ignoredDirsKey = "terraform-ls.indexing.ignoreDirectoryNames"
          val ignoredDirs = settings[ignoredDirsKey] as List<String>? ?: emptyList()
          settings[ignoredDirsKey] = ignoredDirs + ".fleet" // keep terraform-ls out of the .fleet directory
          settings.map
        }
        clientCapabilities {
          textDocument.semanticTokens.augmentsSyntaxTokens = true
          textDocument.semanticTokens.let {
            // Adds the HCL token types to those already declared instead of replacing them.
            it.tokenTypes = it.tokenTypes + listOf(
              "hcl-blockType",
              "hcl-blockLabel",
              "hcl-attrName",
              "hcl-bool",
              "hcl-number",
              "hcl-string",
              "hcl-objectKey",
              "hcl-mapKey",
              "hcl-keyword",
              "hcl-traversalStep",
              "hcl-typeCapsule",
              "hcl-typePrimitive",
              "hcl-functionName",
            )
          }
          // The experimental capabilities object is cast to JsonObject before the showReferences
          // command id is added, so any other type there makes the cast throw.
          textDocument.definition.linkSupport = true
          (experimental as JsonObject).add("showReferencesCommandId", JsonPrimitive("client.showReferences"))
        }
        completionMiddleware = object : LspCompletionMiddleware {
          override fun completionSequencePoints(): Set<String> {
            return setOf(".")  // `.` triggers completion
          }
        }
        didChangeDocumentMiddleware = TerraformDidChangeDocumentMiddleware
        elementInfoMiddleware = object : LspElementInfoMiddleware {
          override fun supportsRangeHoverRequest(): Boolean {
            return true
          }
        }
        formatterMiddleware = TerraformFormatterMiddleware(pluginScope)
        experimental {
          codeLens2Highlight = { documentId, text, _, codeLens ->
            TerraformLs.codeLens2Highlight(documentId, text, codeLens)
          }
        }
      }
      runLsp {
        module = { host, _ ->
          TerraformLs.findExecutable(host, pluginScope)
        }
        options {
          execArgv = { _, _ ->
            TerraformLs.executableArguments
          }
        }
      }
    }
  }
}
