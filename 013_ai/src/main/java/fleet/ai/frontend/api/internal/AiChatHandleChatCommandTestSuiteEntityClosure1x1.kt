/*
 * Creates a TestSuiteEntity for a unit-test generation request within a shared change scope, links
 * it to the chat by uid, and stores it under the workspace durable storage key. The snippet,
 * previous snippet and test directory start empty. The filename is TestSuite plus the given
 * extension, so "kt" gives TestSuite.kt.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.common.document.getLanguageId
import fleet.common.document.getMediaType
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope

internal class AiChatHandleChatCommandTestSuiteEntityClosure1x1(
  private val chat: AiChatEntity,
  private val extension: String,
  private val command: AiChatCommand,
) : (SharedChangeScope) -> TestSuiteEntity {

  override fun invoke(shared: SharedChangeScope): TestSuiteEntity =
    shared.new(TestSuiteEntity) {
      it[Durable.StorageKeyAttr] = workspaceDbStorageKey
      it[TestSuiteEntity.aiChatIdAttr] = chat.uid
      it[TestSuiteEntity.snippetAttr] = ""
      it[TestSuiteEntity.PreviousMessageSnippet] = ""
      it[TestSuiteEntity.FilenameAttr] = "TestSuite.$extension"
      // The command must be GenerateUnitTests or this cast throws; the smart cast carries over to
      // the media type on the next line.
      it[TestSuiteEntity.LanguageIdAttr] = (command as AiChatCommand.GenerateUnitTests).documentUnderTest.getLanguageId()
      it[TestSuiteEntity.MediaTypeAttr] = (command).documentUnderTest.getMediaType()
      it[TestSuiteEntity.testDirectoryAttr] = ""
    }
}
