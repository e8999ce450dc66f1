/*
 * Inspects an IDE project's .idea XML to answer two yes/no questions: does any listed module
 * qualify as a Java module with a non-empty content root, and does misc.xml mark Maven projects as
 * attached. Both read XML with the given FsService, log read failures and return false when the
 * top-level file cannot be read.
 */
package fleet.java.workspace

import com.intellij.util.xml.dom.XmlElement
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.api.resolveChild
import fleet.common.FsService
import fleet.util.logging.KLogger
import fleet.util.logging.logger
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.mapNotNull

object JpsUtil {

  internal suspend fun hasJavaModulesWithNonEmptySourceRoots(projectDir: ProtocolPath, fsService: FsService): Boolean {
    val prefix = "\$PROJECT_DIR\$/"
    val projectDirPrefix = prefix
    val modulesFile = projectDir.child(".idea", "modules.xml")

    val xml: XmlElement? = runCatching {
      modulesFile.readXmlAsModel(fsService)
    }.onFailure { throwable ->
      log.warn(throwable, "Cannot read file: $modulesFile")
    }.getOrNull()

    val modulePaths = xml?.asSequence()
                        ?.filter { it.name == "module" }
                        ?.mapNotNull {
                          val filePath = it.getAttributeValue("filepath")
                          // Only filepaths starting with $PROJECT_DIR$/ are kept, so
                          // "$PROJECT_DIR$/app/app.iml" resolves to app/app.iml under projectDir;
                          // other entries are dropped.
                          if (filePath != null && filePath.startsWith(projectDirPrefix)) {
                            val stripped = filePath.removePrefix(projectDirPrefix)
                            projectDir.resolveChild(stripped)
                          }
                          else null
                        }?.toList() ?: return false

    // Module files are read in order and firstOrNull stops at the first qualifying one; a failed
    // read becomes null and is skipped rather than ending the search.
    return modulePaths.asFlow()
             .mapNotNull { iml ->
               runCatching {
                 val model = iml.readXmlAsModel(fsService)

                 // A missing type attribute counts as non-Java.
                 val isJavaModule = model?.asSequence()
                                      ?.firstOrNull { it.name == "module" }
                                      ?.getAttributeValue("type") == "JAVA_MODULE"

                 val contentElement = model?.asSequence()
                                        ?.firstOrNull { it.name == "content" }

                 // a content root counts once it holds anything besides excluded folders
                 isJavaModule && contentElement?.children?.any { it.name != "excludeFolder" } == true
               }.onFailure { throwable ->
                 log.warn(throwable, "Cannot reads file: $iml")
               }.getOrNull()
             }
             .firstOrNull { it } == true
  }

  suspend fun hasMavenProjectsAttached(miscXmlFile: ProtocolPath, fsService: FsService): Boolean {
    val xml: XmlElement? = runCatching {
      miscXmlFile.readXmlAsModel(fsService)
    }.onFailure { throwable ->
      log.warn(throwable, "Cannot read file: $miscXmlFile")
    }.getOrNull()

    // Requires the attribute to equal the exact string "true".
    return xml?.children("component")
             ?.filter {
               it.getAttributeValue("name") == "MavenImportPreferences" && it.getAttributeValue(
                 "hasMavenProjectsAttached") == "true"
             }
             ?.any() == true
  }

  private val log: KLogger by lazy { logger<JpsUtil>() }
}
