/*
 * Wraps a document and its text content so each grammar Problem can be turned into daemon
 * highlight markups, one call per problem.
 */
package fleet.plugins.grazie.frontend

import ai.grazie.gec.model.problem.Problem

import fleet.common.document.DocumentEntity
import fleet.protocol.code.daemon.DaemonApi

internal class GrazieCheckerDaemonBuildMarkupMarkupClosure1x1(
  private val document: DocumentEntity,
  private val content: TextContent,
) : (Problem) -> List<DaemonApi.Highlight.Markup> {
  override fun invoke(problem: Problem): List<DaemonApi.Highlight.Markup> {
    return problem.toDaemonMarkup(document, content)
  }
}
