/*
 * Provides schema documentation for files accepted by isAcceptableFor, turning the node under
 * inspection into a documentation path under the "settings" root.
 */
package fleet.frontend.settings.entity

import fleet.api.FileAddress
import fleet.schema.frontend.KeyOf
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.ValueOf
import fleet.schema.frontend.documentation.SchemaDocumentationPath
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

internal object SettingsDocumentationProvider : SchemaDocumentationProvider {
  override fun isAcceptableFor(fileAddress: FileAddress): Boolean {
    return fileAddress.path.endsWith(".fleet", "settings.json")
  }

  override fun collectDocumentationPaths(
    key: CharSequence,
    description: NodeDescription?,
  ): List<SchemaDocumentationPath> {
    // A key node uses the given text as the settings key, and a value node uses the key it belongs
    // to. A null or any other description returns no paths.
    val settingsKey = when (description) {
      is KeyOf -> key
      is ValueOf -> description.key
      else -> return emptyList()
    }
    return listOf(
      SchemaDocumentationPath.root("settings").child(settingsKey)
    )
  }
}
