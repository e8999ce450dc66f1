/*
 * Requests a test directory for the document under test of a generate-unit-tests command, then
 * stores it on the test suite entity inside a change.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.requestTestDirectory
import fleet.kernel.change

import kotlinx.coroutines.CoroutineScope

internal class AiChatHandleChatCommandClosure7x1(
  private val command: AiChatCommand,
  private val testSuiteEntity: TestSuiteEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The command must be a GenerateUnitTests, since any other type makes the cast throw.
    val documentUnderTest = (command as AiChatCommand.GenerateUnitTests).documentUnderTest
    
    // When the request result holds no value, an empty string is stored.
    val testDirectory = requestTestDirectory(documentUnderTest).getOrNull() ?: ""
    
    change {
      testSuiteEntity[TestSuiteEntity.testDirectoryAttr] = testDirectory
    }
  }
}
