/*
 * Pairs two persistent maps: backend progress ids to string-or-int tokens, and those tokens to
 * their progress state.
 */
package fleet.workspace.lsp

import fleet.api.BackendProgressId
import kotlinx.collections.immutable.PersistentMap
import org.eclipse.lsp4j.jsonrpc.messages.Either

internal data class ProgressesData(
  val idMapping: PersistentMap<BackendProgressId, Either<String, Int>>,
  val progresses: PersistentMap<Either<String, Int>, ProgressState>)
