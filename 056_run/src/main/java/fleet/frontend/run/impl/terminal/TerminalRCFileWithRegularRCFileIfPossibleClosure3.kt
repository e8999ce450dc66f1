/*
 * Picks the regular rc file for a shell under a root path, and returns null for shells without a
 * mapping.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.ProtocolPath
import fleet.frontend.run.api.terminal.ShellName
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(TerminalRCFileSpecialInlinedLoggerClosure)

internal object TerminalRCFileWithRegularRCFileIfPossibleClosure3 : (ProtocolPath, ShellName) -> ProtocolPath? {
  override operator fun invoke(rootPath: ProtocolPath, shellName: ShellName): ProtocolPath? {
    if (logger.isDebugEnabled) {
      logger.debug("Choose regular rcfile for $rootPath and $shellName")
    }

    // Each entry lists path segments under rootPath, and sh reuses the bash entry, so sh and bash
    // give the same path.
    val resource = when (shellName) {
      ShellName.bash -> arrayOf("bash", "bash.in")
      ShellName.zsh -> arrayOf("zsh", ".zshenv")
      ShellName.fish -> arrayOf("fish", "init.fish")
      ShellName.pwsh -> arrayOf("pwsh", "pwsh.ps1")
      ShellName.sh -> arrayOf("bash", "bash.in")

      else -> {
        if (logger.isDebugEnabled) {
          logger.debug("Unsupported shell $shellName")
        }
        return null
      }
    }
    
    // For zsh, this passes the segments zsh and .zshenv to child on rootPath.
    val chosenPath = rootPath.child(*resource)

    if (logger.isDebugEnabled) {
      logger.debug("Chosen regular rcfile: $chosenPath")
    }

    return chosenPath
  }
}
