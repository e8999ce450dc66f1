/*
 * Registers the SSH agent terminal preprocessor as a new contribution.
 */
package fleet.frontend.run.impl.ssh

import fleet.kernel.plugins.ContributionScope

fun ContributionScope.sshAgentPreprocessor() {
  new(SshAgentTerminalPreprocessor::class)
}
