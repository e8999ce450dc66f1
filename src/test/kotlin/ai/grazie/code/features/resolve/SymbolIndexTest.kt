package ai.grazie.code.features.resolve

import ai.grazie.code.features.common.resolve.findDeclarations
import ai.grazie.code.files.jvm.JVMFileSystemProvider
import ai.grazie.code.files.jvm.JVMLanguageProvider
import ai.grazie.code.files.model.DocumentProvider
import ai.grazie.code.insight.model.SymbolCollector
import ai.grazie.code.insight.model.SymbolDefinition
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class SymbolIndexTest {
  private object TextCollector : SymbolCollector<File> {
    override suspend fun collect(path: File): List<SymbolDefinition> = findDeclarations(path.readText())
  }

  @Test
  fun `files under ignored directories are not indexed`(): Unit = runBlocking {
    val root = Files.createTempDirectory("index").toFile()
    File(root, "A.kt").writeText("class Foo")
    File(root, "build").mkdirs()
    File(root, "build/B.kt").writeText("class Bar")
    val index = SymbolIndex(root, listOf(TextCollector))
    index.build()
    assertEquals(1, index.getDefinitions("Foo").toList().size)
    assertEquals(0, index.getDefinitions("Bar").toList().size)
    root.deleteRecursively()
    Unit
  }

  @Test
  fun `resolving with the caret at the end of the text finds nothing`(): Unit = runBlocking {
    val root = Files.createTempDirectory("index").toFile()
    val file = File(root, "A.kt").apply { writeText("class Foo") }
    val index = SymbolIndex(root, listOf(TextCollector)).apply { build() }
    val documents = object : DocumentProvider<File, File> {
      override suspend fun document(path: File): File = path
      override suspend fun text(document: File): CharSequence = document.readText()
    }
    val resolver = FuzzyResolveProvider(index, emptyList(), JVMLanguageProvider, documents, JVMFileSystemProvider.Serialization)
    assertEquals(0, resolver.resolve(file, file.length()).toList().size)
    root.deleteRecursively()
    Unit
  }

  @Test
  fun `rebuilding a directory keeps the symbols of a sibling directory whose name starts with its name`(): Unit = runBlocking {
    val root = Files.createTempDirectory("index").toFile()
    File(root, "src").mkdirs()
    File(root, "src/A.kt").writeText("class Foo")
    File(root, "src2").mkdirs()
    File(root, "src2/B.kt").writeText("class Bar")
    val index = MutableSymbolIndex(root, listOf(TextCollector))
    index.build()
    index.rebuildDirectory(File(root, "src"))
    assertEquals(1, index.getDefinitions("Foo").toList().size)
    assertEquals(1, index.getDefinitions("Bar").toList().size)
    root.deleteRecursively()
    Unit
  }
}
