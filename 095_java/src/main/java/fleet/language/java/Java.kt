/*
 * Sets up Java language support: a language id, a media type and two lazily built marker parsers
 * that share one lexer setup, JDK 18 lexer, whitespace and comment tokens and highlighting
 * extender, and differ only in the chameleon parser they wrap. It also attaches a "Choose JDK"
 * action to the Java runtime smart-mode problem, which opens the project's toolchain settings.
 */
package fleet.language.java

import fleet.api.workspace.document.LanguageId
import fleet.api.workspace.document.MediaType
import fleet.common.settings.SettingsLocation
import fleet.frontend.actions.windowEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.SettingsNavigationTarget
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.settingsViewType
import fleet.frontend.settings.SettingsGroups
import fleet.java.common.javaRuntimeSmartModeProblem
import fleet.com.intellij.lang.java.JavaParserDefinition
import fleet.com.intellij.pom.java.LanguageLevel
import fleet.kernel.saga
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.lang.intellij.common.MarkersIntellijParser
import fleet.lang.intellij.common.ParserFactory
import fleet.plugins.smartMode.frontend.Availability
import fleet.plugins.smartMode.frontend.SmartModeProblemActionEntity
import fleet.plugins.smartMode.frontend.registerSmartModeProblemAction
import elnovia.model.ActionId

internal val JavaMediaType = MediaType("text", "java")

val javaId = LanguageId("Java")
/**
 * Built on first access and reused afterwards; the lexer is passed as a lambda, not as one shared
 * lexer instance.
 */
val javaMarkerParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    JavaChameleonParser(),
    { JavaParserDefinition.createLexer(LanguageLevel.JDK_18) },
    true,
    JavaParserDefinition().whitespaceTokens,
    JavaParserDefinition().commentTokens,
    javaHighlightingLexerExtender,
  )
}
/**
 * Same setup as javaMarkerParser except that it wraps JavaExpressionParser.
 */
internal val javaExpressionMarkerParser: MarkersIntellijParser by lazy {
  ParserFactory.createMarkerParser(
    JavaExpressionParser(),
    { JavaParserDefinition.createLexer(LanguageLevel.JDK_18) },
    true,
    JavaParserDefinition().whitespaceTokens,
    JavaParserDefinition().commentTokens,
    javaHighlightingLexerExtender,
  )
}

/**
 * The action is registered first because the entity below stores the returned action in
 * actionAttr.
 */
internal fun ContributionScope.createSetupJavaRuntimeFix(pluginScope: PluginScope) {
  val action = registerSmartModeProblemAction(ActionId("choose-jdk"), "Choose JDK") { ctx, _ ->
    pluginScope.saga {
      // Runs in the plugin's saga and opens settings at the project-level toolchains group, in the
      // window taken from the invoking context.
      navigate(settingsViewType, SettingsNavigationTarget.LocationAndGroup(SettingsGroups.TOOLCHAINS, SettingsLocation.PROJECT),
               ShowOpts(windowOpts = ctx.windowEntity))
    }
  }

  new(SmartModeProblemActionEntity) {
    it[SmartModeProblemActionEntity.availabilityAttr] = Availability.SmartModePopup
    it[SmartModeProblemActionEntity.orderAttr] = 0
    // The popup shows this title, not the action's registered name "Choose JDK".
    it[SmartModeProblemActionEntity.titleAttr] = "Add…"
    it[SmartModeProblemActionEntity.smartModeProblemIdAttr] = javaRuntimeSmartModeProblem
    it[SmartModeProblemActionEntity.actionAttr] = action
  }
}
