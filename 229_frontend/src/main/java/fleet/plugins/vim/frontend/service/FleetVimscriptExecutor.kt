package fleet.plugins.vim.frontend.service

import com.maddyhome.idea.vim.api.VimScriptExecutorBase

import fleet.plugins.vim.frontend.TODOUNIT

import java.io.File

@Suppress("UnstableApiUsage")
class FleetVimscriptExecutor : VimScriptExecutorBase() {
  override fun enableDelayedExtensions() {
    TODOUNIT()
  }

  override fun ensureFileIsSaved(file: File) {
    TODOUNIT()
  }
}
