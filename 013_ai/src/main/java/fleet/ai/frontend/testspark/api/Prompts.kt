/*
 * Builds prompt text for unit test generation and asks a language model, which has a
 * directory-listing tool, where tests for a document belong. requestTestDirectory waits for a
 * cloud configuration and opens a client. It builds the request with testDirectoryPrompt and
 * streams the model's events, joining only message text into the returned string. If the workspace
 * root or file location cannot be resolved, the request is skipped and the result is an empty
 * string.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.functions.getDirectories
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull
import fleet.util.UID
import fleet.util.async.catching

/**
 * trimMargin removes each line's leading whitespace up to and including the bar, so the source
 * indentation never reaches the model.
 */
@Suppress("SpellCheckingInspection")
val unitTestGenerationSystemPrompt = """|You need to generate a test suite. Produce only a single code snippet: It will be parsed out and inserted in a file.
                                        |The user will not see the code snippet in the chat but will see it in the file.
                                        |When the user asks for test suite modifications, you MUST output a single code snippet containing the ENTIRE test suite with the applied modification.
                                        |When you are asked to explain the code, you MUST NOT output any code snippets in a triple backtick blocks, refer to the file where the test suite is stored. This instruction is VERY IMPORTANT! You are better of adhering to this rule!""".trimMargin()

/**
 * Writing the placeholders as ${'$'}NAME stops Kotlin from interpolating them, so tokens like
 * $LANGUAGE and $CODE stay literal in the text.
 */
@Suppress("SpellCheckingInspection")
val unitTestGenerationPromptTemplate =
  """|Generate unit tests in ${'$'}LANGUAGE for ${'$'}NAME to achieve 100% line coverage for this class.
     |Don't use @Before and @After test methods.
     |Use triple backtick block code ONLY for the generated test suite.
     |Make tests as atomic as possible.
     |All tests should be for ${'$'}TESTING_PLATFORM.
     |In case of mocking, use ${'$'}MOCKING_FRAMEWORK. But, do not use mocking for all tests.
     |Name all methods according to the template - [MethodUnderTest][Scenario]Test, and use only English letters.
     |The source code of class under test is as follows:
     |${'$'}CODE""".trimMargin()

internal suspend fun testDirectoryPrompt(documentEntity: DocumentEntity): Prompt? {
  val rootDir = (findWorkspaceRootEntity(documentEntity) ?: return null).dirAddress
  // Suspends until a file-system service for the workspace root becomes available.
  val service = waitForNotNull { fsService(rootDir) }
  // joinToString uses its default ", " separator, so segments ["src", "test"] become "src, test"
  // rather than a slash-separated path.
  val rootDirStr = rootDir.path.joinToString()
  // A failed canonicalization, like a missing file location, makes the whole prompt null.
  val canonicalPath = service.canonicalize((documentEntity.locationFileAddress ?: return null).path).getOrNull()?.joinToString() ?: return null

  return prompt(actionsSmartLlmModel, tools = listOf(getDirectories)) {
    system("You are an expert AI programming assistant. You will help me with my tasks.")

    user(PromptsTestDirectoryPromptClosure2x1(rootDirStr, canonicalPath))
  }
}

suspend fun requestTestDirectory(document: DocumentEntity): Result<String> {
  // This wait runs before catching, so it is outside the error capture and may suspend
  // indefinitely.
  val config = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  return catching {
    val builder = StringBuilder()
    withActiveGrazieConfiguration(config) {
      // A fresh id for each request, passed to the model call as requestId.
      val uid = UID.random()
      withGrazieClient(configuration = config) { client ->
        val prompt = testDirectoryPrompt(document) ?: return@withGrazieClient
        fleet.ai.frontend.api.internal.callLLMWithFunctions(client, prompt, requestId = uid, providerId = null).collect {
          // Only AiMessage events contribute text, and fragments are appended in stream order.
          when (it) {
            is AiStreamEvent.AiMessage -> {
              builder.append(it.message)
            }

            else -> {
              // ignore
            }
          }
        }

      }
    }
    // Holds the concatenated message text, or stays empty when no prompt could be built.
    builder.toString()
  }

}
