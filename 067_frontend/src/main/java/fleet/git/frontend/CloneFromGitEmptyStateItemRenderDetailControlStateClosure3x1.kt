/*
 * Always yields a null channel, which the other files' checks read as no running process.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand

import kotlinx.coroutines.channels.Channel

internal object CloneFromGitEmptyStateItemRenderDetailControlStateClosure3x1 : () -> Channel<ProcessCommand>? {
  override fun invoke(): Channel<ProcessCommand>? = null
}
