/*
 * Builds the prompts for unit-test generation and for asking the model where tests should live.
 * testDirectoryPrompt resolves the workspace root and the canonical path of the document, then
 * wraps both in a prompt that exposes the getDirectories function. requestTestDirectory waits for
 * a cloud configuration, runs a closure under it that shares one StringBuilder, and returns the
 * accumulated text as a Result.
 */
package fleet.ai.frontend.testspark.api

import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.valueOrNull
import fleet.ai.frontend.functions.getDirectories
import fleet.common.document.DocumentEntity
import fleet.common.document.getLocationFileAddress
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.fs.fsService
import fleet.kernel.waitForNotNull
import fleet.util.async.catching

val unitTestGenerationSystemPrompt = """
You need to generate a test suite. Produce only a single code snippet: It will be parsed out and inserted in a file.
The user will not see the code snippet in the chat but will see it in the file.
When the user asks for test suite modifications, you MUST output a single code snippet containing the ENTIRE test suite with the applied modification.
When you are asked to explain the code, you MUST NOT output any code snippets in a triple backtick blocks, refer to the file where the test suite is stored. This instruction is VERY IMPORTANT! You are better of adhering to this rule!
""".trimIndent()

/**
 * The ${'$'} escapes keep literal $LANGUAGE, $NAME and similar tokens in the string instead of
 * letting Kotlin interpolate them.
 */
val unitTestGenerationPromptTemplate = """
Generate unit tests in ${'$'}LANGUAGE for ${'$'}NAME to achieve 100% line coverage for this class.
Don't use @Before and @After test methods.
Use triple backtick block code ONLY for the generated test suite.
Make tests as atomic as possible.
All tests should be for ${'$'}TESTING_PLATFORM.
In case of mocking, use ${'$'}MOCKING_FRAMEWORK. But, do not use mocking for all tests.
Name all methods according to the template - [MethodUnderTest][Scenario]Test, and use only English letters.
The source code of class under test is as follows:
${'$'}CODE
""".trimIndent()

suspend fun testDirectoryPrompt(
  documentEntity: DocumentEntity,
): Prompt? {
  // A document outside any workspace root produces no prompt at all.
  val rootEntity = documentEntity.findWorkspaceRootEntity() ?: return null
  val rootDirAddress = rootEntity.dirAddress
  // Suspends until a file-system service exists for the root directory, because canonicalizing
  // below depends on it.
  val fsService = waitForNotNull { fsService(rootDirAddress) }
  val fullRootPath = rootDirAddress.path.joinToString()
  // A missing file address or a failed canonicalization both make the whole prompt null rather
  // than sending a partial path.
  val fullDocumentPath = documentEntity.getLocationFileAddress()?.path?.let { fsService.canonicalize(it).getOrNull()?.joinToString() } ?: return null

  return prompt(actionModelId, functions = listOf(getDirectories)) {
      system("You are an expert AI programming assistant. You will help me with my tasks.")
      user(PromptsTestDirectoryPromptClosure2x1(fullRootPath, fullDocumentPath))
    }
}

suspend fun requestTestDirectory(
  document: DocumentEntity,
): Result<String> {
    // Suspends until a Grazie cloud configuration value is available.
    val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }

    // The builder's text is returned as the Result value.
    return catching {
        val sb = StringBuilder()
        withActiveGrazieConfiguration(configuration, PromptsRequestTestDirectoryClosure2x1x1(configuration, document, sb))
        // Read only after withActiveGrazieConfiguration returns, so it holds whatever was appended
        // during that call.
        sb.toString()
    }
}
