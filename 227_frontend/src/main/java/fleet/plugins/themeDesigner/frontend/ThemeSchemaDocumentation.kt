/*
 * Supplies schema documentation paths for keys in theme files. The names of a key's enclosing JSON
 * properties, outermost first, become path segments under the themeKeys root, followed by the key
 * itself.
 */
package fleet.plugins.themeDesigner.frontend

import andel.intervals.toReversedList

import fleet.api.FileAddress
import fleet.com.intellij.json.JsonElementTypes
import fleet.com.jetbrains.lang.syntax.ancestors
import fleet.language.json.parser.asJsonString
import fleet.language.json.parser.toJsonObjectProperty
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.documentation.SchemaDocumentationPath
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

internal object ThemeSchemaDocumentation : SchemaDocumentationProvider {
  private val THEME_ROOT = SchemaDocumentationPath.root("themeKeys")

  override fun isAcceptableFor(fileAddress: FileAddress): Boolean {
    return isThemeFile(fileAddress)
  }

  override fun collectDocumentationPaths(
    key: CharSequence,
    description: NodeDescription?,
  ): List<SchemaDocumentationPath> {
    // A missing description or parent yields no paths.
    val parent = description?.parent ?: return emptyList()
    val relevantParents = parent
      .ancestors()
      .filter { it.type == JsonElementTypes.PROPERTY }
      .toReversedList()
      .takeIf { it.size <= 2 } ?: return emptyList()
    val parentPath = relevantParents.fold(THEME_ROOT) { path, parentProperty ->
      path.child(parentProperty.toJsonObjectProperty()?.keyNode?.asJsonString() ?: return@fold path)
    }
    return listOf(parentPath.child(key))
  }
}
