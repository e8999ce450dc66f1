/*
 * Groups named boolean switches, each read through a FeatureFlag property delegate, and exposes
 * the list of settings keys that FeatureFlag holds.
 */
package fleet.frontend

import fleet.common.settings.SettingsKey

object FeatureFlags {
  val useJediTerm: Boolean by FeatureFlag()
  val logoOnMac: Boolean by FeatureFlag()
  val localStatusBar: Boolean by FeatureFlag()
  val disableGutter: Boolean by FeatureFlag()
  val showDaemonPostlines: Boolean by FeatureFlag()
  val gotoSymbolByExactName: Boolean by FeatureFlag()
  val showIdentifierUsagesPostline: Boolean by FeatureFlag()
  val omitPlacePath: Boolean by FeatureFlag()
  /**
   * Internal visibility limits reads of this flag to its own module, unlike the public flags
   * around it.
   */
  internal val autoSyncEditors: Boolean by FeatureFlag()
  val whiteboardFeatureFlag: Boolean by FeatureFlag()
  val recruitBannerVisible: Boolean by FeatureFlag()
  val customizeFleetBannerAlwaysVisible: Boolean by FeatureFlag()
  val runIconsAfterLineNumbers: Boolean by FeatureFlag()
  val previewAndPrioritiseFileSymbolsInGotoEverywhere: Boolean by FeatureFlag()
  /**
   * Some flags pass true or false to FeatureFlag explicitly; the others rely on whatever default
   * its constructor supplies.
   */
  val alignTerminalByGrid: Boolean by FeatureFlag(true)
  val renderTextChunkWithOneParagraph: Boolean by FeatureFlag(false)
  val expandGitDiffByDefault: Boolean by FeatureFlag()
  val newReformatFramework: Boolean by FeatureFlag(true)
  val swiftUseSwiftFormat : Boolean by FeatureFlag()
  val yamlEnableDeindentingEnterHandlers: Boolean by FeatureFlag(false)
  val tabCloseButtonOnTheLeft: Boolean by FeatureFlag(false)
  val alwaysShowFeedbackOnEmptyContextActions: Boolean by FeatureFlag(true)
  val dockerFsViewEnabled: Boolean by FeatureFlag()
  val alwaysShowKdoctor: Boolean by FeatureFlag()
  val kmpBuildActions: Boolean by FeatureFlag()
  val terminalFixCommandAi: Boolean by FeatureFlag()
  val embeddingSearch: Boolean by FeatureFlag()
  val makeUnitTestGenerationVisible: Boolean by FeatureFlag()

  /**
   * The getter runs on each access, so callers get whatever FeatureFlag.ourKeys refers to at that
   * moment, not a value captured when this object was initialized.
   */
  val allKeys: List<SettingsKey<Boolean>> get() = FeatureFlag.ourKeys
}
