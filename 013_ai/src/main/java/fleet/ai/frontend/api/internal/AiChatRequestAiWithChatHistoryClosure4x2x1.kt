/*
 * Inside a change scope, copies a test suite's current snippet into its PreviousMessageSnippet
 * attribute on the same entity.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.testspark.api.TestSuiteEntity

internal class AiChatRequestAiWithChatHistoryClosure4x2x1(
  private val testSuiteEntity: TestSuiteEntity,
) : (ChangeScope) -> Unit {
  override operator fun invoke(changeScope: ChangeScope) {
    changeScope.set(testSuiteEntity,TestSuiteEntity.PreviousMessageSnippet, testSuiteEntity.snippet)
  }
}
