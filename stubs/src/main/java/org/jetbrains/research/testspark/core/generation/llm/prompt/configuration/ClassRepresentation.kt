// Stands in for the class description of the unit-test generation library (TestSpark core) that its prompt builder
// takes: a class's qualified name and its source text.
package org.jetbrains.research.testspark.core.generation.llm.prompt.configuration

data class ClassRepresentation(
  val qualifiedName: String,
  val fullText: String,
)
