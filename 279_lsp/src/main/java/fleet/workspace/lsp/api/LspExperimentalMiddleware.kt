/*
 * Internal middleware carrying experimental options, registered under its id. Instances come
 * either from the default object below or from ExperimentalOptionsBuilderImpl.toMiddleware. Every
 * default member is inert: no extract configuration, an empty run-config map, a null highlight,
 * and false for linearization on any host.
 */
package fleet.workspace.lsp.api

import andel.text.Text
import fleet.api.HostId
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.Position
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
interface LspExperimentalMiddleware {
  val extractRefactoringConfiguration: ExtractRefactoringConfiguration?
  fun getRunConfigsFromCodeLenses(json: Json, hostId: HostId, lenses: List<CodeLens>): Map<Position, RunTask>
  suspend fun codeLens2Highlight(id: Long, text: Text, hostId: HostId, codeLens: CodeLens): DaemonApi.Highlight?
  fun linearizeWritesAndHighlighting(host: HostId): Boolean

  companion object {
    val id = LspMiddlewareId<LspExperimentalMiddleware>("LspExperimentalMiddleware")

    /**
     * Its values match the defaults of ExperimentalOptionsBuilderImpl, so an untouched builder
     * yields a middleware that behaves the same as this one.
     */
    val default: LspExperimentalMiddleware = object : LspExperimentalMiddleware {
      override val extractRefactoringConfiguration: ExtractRefactoringConfiguration? = null
      override fun getRunConfigsFromCodeLenses(json: Json, hostId: HostId, lenses: List<CodeLens>) = emptyMap<Position, RunTask>()
      override suspend fun codeLens2Highlight(id: Long, text: Text, hostId: HostId, codeLens: CodeLens): DaemonApi.Highlight? = null
      override fun linearizeWritesAndHighlighting(host: HostId) = false
    }
  }
}
