/*
 * Groups the frontend's Boolean feature flags as delegated properties of one singleton and exposes
 * the full list of their settings keys through allKeys.
 */
package fleet.frontend

import fleet.common.settings.SettingsKey

object FeatureFlags {
  /**
   * This is read through a getter on every access, not stored. Reading it initializes FeatureFlags
   * first, so every FeatureFlag delegate below exists before FeatureFlag.ourKeys is returned.
   */
  val allKeys: List<SettingsKey<Boolean>>
    get() = FeatureFlag.ourKeys

  val useJediTerm by FeatureFlag()

  val logoOnMac by FeatureFlag()

  val disableGutter by FeatureFlag()

  val showDaemonPostlines by FeatureFlag()

  val gotoSymbolByExactName by FeatureFlag()

  val showIdentifierUsagesPostline by FeatureFlag()

  val omitPlacePath by FeatureFlag()

  /**
   * Internal, so this flag is visible only inside this module.
   */
  internal val autoSyncEditors by FeatureFlag()

  val whiteboardFeatureFlag by FeatureFlag()

  val recruitBannerVisible by FeatureFlag()

  val customizeFleetBannerAlwaysVisible by FeatureFlag()

  val runIconsAfterLineNumbers by FeatureFlag()

  val previewAndPrioritiseFileSymbolsInGotoEverywhere by FeatureFlag()

  /**
   * Some flags pass an explicit Boolean to FeatureFlag, while the rest rely on its constructor's
   * default.
   */
  val alignTerminalByGrid by FeatureFlag(true)

  val renderTextChunkWithOneParagraph by FeatureFlag(false)

  val expandGitDiffByDefault by FeatureFlag()

  val newReformatFramework by FeatureFlag(true)

  val swiftUseSwiftFormat by FeatureFlag()

  val yamlEnableDeindentingEnterHandlers by FeatureFlag(false)

  val tabCloseButtonOnTheLeft by FeatureFlag(false)

  val alwaysShowFeedbackOnEmptyContextActions by FeatureFlag(true)

  val dockerFsViewEnabled by FeatureFlag()

  val alwaysShowKdoctor by FeatureFlag()

  val kmpBuildActions by FeatureFlag()

  val terminalFixCommandAi by FeatureFlag()

  val embeddingSearch by FeatureFlag()

  val makeUnitTestGenerationVisible by FeatureFlag()
}
