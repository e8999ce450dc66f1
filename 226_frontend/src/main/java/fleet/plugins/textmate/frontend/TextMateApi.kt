/*
 * Registers TextMate indentation rules and bundle resource loaders as entities in a contribution
 * scope and reads them back: rules by language ID, loaders as a list of bundle-name and loader
 * pairs.
 */
package fleet.plugins.textmate.frontend

import com.jetbrains.rhizomedb.entity
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionScope
import java.io.InputStream
import org.jetbrains.plugins.textmate.language.preferences.IndentationRules

fun ContributionScope.textMateIndentationRules(
  languageId: LanguageId,
  rules: () -> IndentationRules,
) {
  new(IndentationRulesEntity) {
    it[IndentationRulesEntity.languageIdAttr] = languageId
    // The rules supplier runs once, at registration, not on lookup.
    it[IndentationRulesEntity.rulesAttr] = rules()
  }
}

private fun ContributionScope.textMateResourceLoader(
  bundleName: String,
  resourceLoader: (String) -> InputStream,
) {
  new(ResourceLoaderEntity) {
    it[ResourceLoaderEntity.bundleNameAttr] = bundleName
    it[ResourceLoaderEntity.resourceLoaderAttr] = resourceLoader
  }
}

fun LanguageId.getTextMateIndentationRules(): IndentationRules? {
  // Null when no rules entity exists for this language ID.
  val entity = entity(IndentationRulesEntity.languageIdAttr, this)
  return entity?.rules
}

fun textMateResourceLoaders(): List<Pair<String, (String) -> InputStream>> {
  return ResourceLoaderEntity.all().map { it.bundleName to it.resourceLoader }
}
