/*
 * Accepts a language id only if it is the language name of some media type definition whose plugin
 * passes isSafeToReport, or equals "unknown language". The allowed names are cached in a
 * concurrent set that is refilled from all definitions on each miss.
 */
package fleet.frontend.editor.scratch

import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.dock.connectors.fus.EventContext
import fleet.dock.connectors.fus.ValidationResult
import fleet.dock.connectors.fus.ValidationRule
import fleet.kernel.plugins.isSafeToReport
import java.util.concurrent.ConcurrentHashMap

class LanguageIdValidator() : ValidationRule {
  companion object {
    val RULE_ID = "fleet.language.id"
  }

  private val allowedValues: MutableSet<String> = ConcurrentHashMap.newKeySet()

  override fun validate(data: String, context: EventContext): ValidationResult {

    if (allowedValues.contains(data)) {
      return ValidationResult.ACCEPTED
    }

    allowedValues += MediaTypeDefinitionSharedEntity
      .all()
      .filter { it.pluginInfo.isSafeToReport() }
      .mapNotNull { it.languageId?.name }
      .plus(listOf("unknown language"))
      .distinct()
      .sorted()

    return if (allowedValues.contains(data)) ValidationResult.ACCEPTED
    else ValidationResult.REJECTED
  }
}
