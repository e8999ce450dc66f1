package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.java.resolve.JavaLocalResolveProvider
import ai.grazie.code.features.java.resolve.JavaSymbolCollector
import ai.grazie.code.features.kotlin.resolve.KotlinLocalResolveProvider
import ai.grazie.code.features.kotlin.resolve.KotlinSymbolCollector
import ai.grazie.code.features.python.resolve.PythonLocalResolveProvider
import ai.grazie.code.features.python.resolve.PythonSymbolCollector
import ai.grazie.code.features.resolve.FuzzyResolveProvider
import ai.grazie.code.features.resolve.MutableSymbolIndex
import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.language.FileNameMatcher
import fleet.common.language.detectMediaType
import fleet.frontend.language.registerMediaType
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinPlugin
import fleet.language.kotlin.kotlinId
import fleet.language.kotlin.kotlinMediaType
import fleet.language.python.pythonId
import fleet.python.common.PYTHON_MEDIA_TYPE
import fleet.util.UID
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class FuzzyResolveOwnFileFirstTest {
  @Test
  fun `a name defined in a Kotlin and a Python file resolves in each to its own file's declaration`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val root = Files.createTempDirectory("fuzzy")
      val sources = mapOf("Util.kt" to "fun double(x: Int) = x * 2\n\nfun main() {\n  println(double(4))\n}\n",
                          "util.py" to "def double(x):\n    return x * 2\n\nprint(double(4))\n")
      sources.forEach { (name, text) -> Files.writeString(root.resolve(name), text) }
      val host = HostId(UID.random())
      val files = change {
        // the media types of .kt and .py as the Kotlin and Python plugins register them
        ContributionScopeImpl(this, PluginScope(KotlinPlugin, EmptyCoroutineContext)).run {
          registerMediaType(arrayOf(FileNameMatcher.Extension("kt")), kotlinMediaType, kotlinId, displayName = "Kotlin")
          registerMediaType(arrayOf(FileNameMatcher.Extension("py")), PYTHON_MEDIA_TYPE, pythonId, displayName = "Python")
        }
        sources.map { (name, text) ->
          val document = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.makeText(text)
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          new(DocumentCodeProfileEntity) {
            it[DocumentCodeProfileEntity.documentAttr] = document
            it[DocumentCodeProfileEntity.mediaTypeAttr] = detectMediaType(name, null).first()
          }
          // as Go to Definition gives the file
          FileDescriptor.Document(document.uid, null, FileAddress(host, ProtocolPath.fromNioPath(root.resolve(name))))
        }
      }
      val index = MutableSymbolIndex(root.toFile(), listOf(JavaSymbolCollector(), KotlinSymbolCollector(), PythonSymbolCollector())).apply { build() }
      // the resolver as IndexlessNavigationApi makes it
      val resolver = FuzzyResolveProvider(index, listOf(JavaLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
                                                        KotlinLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
                                                        PythonLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider)),
                                          FleetLanguageProvider, FleetDocumentProvider, FleetFileSystemSerialization(host))
      for ((file, text) in files.zip(sources.values)) {
        val found = resolver.resolve(file, text.lastIndexOf("double").toLong()).toList()
        assertEquals(listOf<Pair<FileDescriptor, Int>>(file to text.indexOf("double")), found.map { it.path to it.offset }, "$file")
      }
    }
}
