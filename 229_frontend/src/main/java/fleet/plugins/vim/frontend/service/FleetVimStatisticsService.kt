package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimStatistics

import fleet.plugins.vim.frontend.TODOUNIT

@Suppress("UnstableApiUsage")
class FleetVimStatisticsService : VimStatistics {
  override fun addExtensionEnabledWithPlug(extension: String) {
    TODOUNIT()
  }

  override fun addSourcedFile(path: String) {
    TODOUNIT()
  }

  override fun logCopiedAction(actionId: String) {
    TODOUNIT()
  }

  override fun logTrackedAction(actionId: String) {
    TODOUNIT()
  }

  /**
   * The setIf hooks take a flag telling which Vimscript feature was used; the value is passed
   * through untouched.
   */
  override fun setIfFunctionCallUsed(value: Boolean) {
    TODOUNIT()
  }

  override fun setIfFunctionDeclarationUsed(value: Boolean) {
    TODOUNIT()
  }

  override fun setIfIfUsed(value: Boolean) {
    TODOUNIT()
  }

  override fun setIfLoopUsed(value: Boolean) {
    TODOUNIT()
  }

  override fun setIfMapExprUsed(value: Boolean) {
    TODOUNIT()
  }
}
