package fleet.lang.intellij.common

import fleet.com.intellij.lang.Language
import fleet.com.jetbrains.lang.parsing.builder.MarkerPsiBuilder
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers [customizer] to run on every builder made to parse [language]; one customizer per language. */
@ContributionPoint
fun ContributionScope.psiBuilderCustomizer(language: Language, customizer: (MarkerPsiBuilder) -> Unit) {
  new(BuilderCustomizerEntity) {
    it[BuilderCustomizerEntity.LanguageAttr] = language
    it[BuilderCustomizerEntity.CustomizerAttr] = customizer
  }
}
