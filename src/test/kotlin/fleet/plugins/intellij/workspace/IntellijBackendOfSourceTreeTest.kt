package fleet.plugins.intellij.workspace

import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertNull

class IntellijBackendOfSourceTreeTest {
  // start.sh runs the program from its source tree (fleet.sources.root), beside which no IntelliJ tree stands: the
  // backend of the IntelliJ backend controller was taken as the one built from sources, whose run configuration
  // BackendParametersBuilder.runFromSources could not read, and the backend's run ended in a NoSuchFileException.
  @Test
  fun `a source tree without the IntelliJ backend takes no backend from sources`(): Unit = runBlocking {
    val tree = Files.createTempDirectory("tree")
    val saved = System.getProperty("fleet.sources.root")
    System.setProperty("fleet.sources.root", Files.createDirectory(tree.resolve("fleet")).toString())
    try {
      assertNull(findLocalFleetBackend())
    }
    finally {
      if (saved == null) System.clearProperty("fleet.sources.root") else System.setProperty("fleet.sources.root", saved)
    }
  }
}
