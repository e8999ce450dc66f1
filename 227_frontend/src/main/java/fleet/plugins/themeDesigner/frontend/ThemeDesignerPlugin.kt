/*
 * Wires the theme designer into the editor. Theme files get a theme schema, color keys and values
 * get completers, and schema documentation is provided. A worker builds the schema and a trie of
 * color key names and stores both in the database. ThemeDesignerPluginLoadClosure5 and
 * ThemeDesignerPluginLoadClosure6 are started as further workers.
 */
package fleet.plugins.themeDesigner.frontend

import fleet.compose.theme.keys.ThemeKeys
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.schema.common.schemaRootByFile
import fleet.schema.frontend.schemaCompletion
import fleet.schema.frontend.schemaDocumentationProvider

class ThemeDesignerPlugin : Plugin<Unit> {

  override val key: Plugin.Key<Unit> = ThemeDesignerPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    schemaRootByFile { fileAddress ->
      if (isThemeFile(fileAddress)) {
        // Until the worker has stored a schema entity, the schema is rebuilt on each lookup
        // instead.
        ThemeSchemaEntity.singleOrNull()?.schema ?: buildThemeSchema()
      }
      else null
    }
    schemaCompletion(ColorsKeyKind) { ColorsKeyCompleter }
    schemaCompletion(ColorsValueKind) { ColorsValueCompleter }
    schemaDocumentationProvider(ThemeSchemaDocumentation)

    worker("initialize color theme schema") {
      // trie of color key names
      val themeSchema = buildThemeSchema()
      val colorThemeKeyTrie = KeyTrie(ThemeKeys.colorKeys.map { it.name })
      change {
        val schemaEntity = ThemeSchemaEntity.singleOrNull()
        // An existing entity is updated rather than a second one added, so the singleOrNull
        // lookups keep finding a single schema entity.
        if (schemaEntity == null) {
          new_(ThemeSchemaEntity) {
            it.set(ThemeSchemaEntity.schemaAttr, themeSchema)
          }
        }
        else {
          update(schemaEntity) {
            it.set(ThemeSchemaEntity.schemaAttr, themeSchema)
          }
        }
        new_(ColorsKeyTrieEntity) {
          it.set(ColorsKeyTrieEntity.trieAttr, colorThemeKeyTrie)
        }
      }
    }

    worker(ThemeDesignerPluginLoadClosure5())
    worker(ThemeDesignerPluginLoadClosure6())
  }

  companion object : Plugin.Key<Unit>
}
