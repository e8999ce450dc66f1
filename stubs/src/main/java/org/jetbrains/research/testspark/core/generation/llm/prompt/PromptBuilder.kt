// Stands in for the prompt builder of the unit-test generation library (TestSpark core): fills a prompt template's
// $KEYWORD placeholders.
package org.jetbrains.research.testspark.core.generation.llm.prompt

import org.jetbrains.research.testspark.core.generation.llm.prompt.configuration.ClassRepresentation

/**
 * Builds a prompt from [prompt], a template whose placeholders are `$LANGUAGE`, `$NAME`, `$TESTING_PLATFORM`,
 * `$MOCKING_FRAMEWORK` and `$CODE`. Each insert replaces every occurrence of its placeholder; a placeholder the
 * template lacks is left out silently.
 */
class PromptBuilder(private var prompt: String) {
  fun insertLanguage(language: String): PromptBuilder = insert("LANGUAGE", language)

  fun insertName(classDisplayName: String): PromptBuilder = insert("NAME", classDisplayName)

  fun insertTestingPlatform(testingPlatformName: String): PromptBuilder = insert("TESTING_PLATFORM", testingPlatformName)

  fun insertMockingFramework(mockingFrameworkName: String): PromptBuilder = insert("MOCKING_FRAMEWORK", mockingFrameworkName)

  /**
   * Puts the code under test in place of `$CODE`, in a fenced block; the code of [classesToTest] (the classes the
   * code under test extends or uses) follows it, each in its own block under its name.
   */
  fun insertCodeUnderTest(classFullText: String, classesToTest: List<ClassRepresentation>): PromptBuilder {
    val code = buildString {
      append("```\n").append(classFullText).append("\n```\n")
      for (other in classesToTest) {
        append("\n").append(other.qualifiedName).append(":\n")
        append("```\n").append(other.fullText).append("\n```\n")
      }
    }
    return insert("CODE", code)
  }

  fun build(): String = prompt

  private fun insert(keyword: String, value: String): PromptBuilder {
    prompt = prompt.replace("\$$keyword", value)
    return this
  }
}
