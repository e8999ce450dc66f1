package fleet.language.php

import fleet.api.ProtocolPath
import fleet.api.exec.ProcessOutput
import fleet.api.exec.processOutput
import fleet.common.topology.Host
import kotlinx.coroutines.CoroutineScope

/** Runs [composer] with [commands] in [workingDir] on [host] and collects its output. */
internal class PhpComposerActionRunComposerInstallExecResultClosure2x1(
  private val host: Host,
  private val composer: String,
  private val commands: List<String>,
  private val workingDir: ProtocolPath,
) : suspend (CoroutineScope) -> ProcessOutput {
  override suspend fun invoke(scope: CoroutineScope): ProcessOutput =
    processOutput(host.exec, composer, builder = PhpComposerActionRunComposerInstallExecResultClosure2x1x1(commands, workingDir))
}
