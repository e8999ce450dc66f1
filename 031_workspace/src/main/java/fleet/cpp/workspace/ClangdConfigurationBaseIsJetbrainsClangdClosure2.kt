package fleet.cpp.workspace

import fleet.api.exec.Process
import fleet.api.exitCode

import kotlinx.coroutines.CoroutineScope

// Reports whether the probed process finished with exit code 0.
internal class ClangdConfigurationBaseIsJetbrainsClangdClosure2 : suspend (CoroutineScope, Process) -> Boolean {
  /**
   * Any nonzero exit code counts as false, and so does a signal-killed process that reports
   * nonzero.
   */
  override suspend fun invoke(scope: CoroutineScope, process: Process): Boolean =
    when (process.wait().exitCode) {
      0 -> true
      else -> false
    }
}
