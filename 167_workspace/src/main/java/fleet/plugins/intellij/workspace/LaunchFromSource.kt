/*
 * Builds the runtime classpath for a named module. It uses the fleet.backend.classpath system
 * property when set. Otherwise it reads .idea/modules.xml, the files in .idea/libraries and each
 * module's .iml. loadClasspath reads the module and library maps once, then walks dependencies,
 * which lazily yields the module, its module order entries recursively, and its project and module
 * libraries. A mutable set of produced dependencies is shared across the walk to skip repeats.
 * Library root URLs are stripped to paths and have $PROJECT_DIR$, $MAVEN_REPOSITORY$ and, for
 * module libraries, $MODULE_DIR$ expanded.
 */
package fleet.plugins.intellij.workspace

import java.io.File
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import kotlin.io.path.readText

/**
 * When the property is set, its value is split on the platform path separator and no project files
 * are read.
 */
fun loadClasspath(ideaHome: Path, userHome: Path, moduleName: String): List<String> {
    val classpath = System.getProperty("fleet.backend.classpath")

    if (classpath == null) {
        val projectHome = ideaHome
        val moduleMap = readModuleMap(userHome, projectHome)
        val libraryMap = readLibraryMap(projectHome)
        val bootstrapClass =
            Dependency::class.java.classLoader.loadClass("fleet.dock.bootstrap.FleetBootstrap")
        // Module outputs are taken as siblings of the directory holding FleetBootstrap's class
        // root, so a module named foo maps to outputDir/foo.
        val outputDir = File(getClassRoot(bootstrapClass)).parent
        // Elements keep the order yielded: each module's own output first, then its entries depth
        // first.
        val classpathElements =
            dependencies(moduleName, userHome, projectHome, moduleMap, libraryMap, mutableSetOf())
                .flatMap {
                    when (it) {
                        is Dependency.Module ->
                            listOf(File(outputDir, it.name).path)

                        is Dependency.ModuleLibrary ->
                            it.classpath

                        is Dependency.ProjectLibrary ->
                            it.classpath
                    }
                }
                .toList()
        return classpathElements
    }
    else return classpath.split(File.pathSeparatorChar)
}

/**
 * Given /home/u this gives /home/u/.m2/repository.
 */
fun getLocalMavenRepoPath(userHome: Path): Path {
    return userHome.resolve(".m2/repository")
}

fun getTargetMavenRepoPath(userHome: Path): Path {
    // The fleet.m2.target property overrides the local repository, and its value is normalized, so
    // a/../b becomes b.
    val prop = System.getProperty("fleet.m2.target")
    if (prop != null) {
        return Path.of(prop).normalize()
    }
    return getLocalMavenRepoPath(userHome)
}

/**
 * Matches only the opening tag of an order entry, which the runtime filter and the typed regexes
 * below then examine.
 */
private val orderEntryRegex = Regex("""<orderEntry[^>]+>""")

private val moduleOrderEntryRegex =
    Regex("""<orderEntry .*type="module" .*module-name="([^"]+)".*""")

private val libraryOrderEntryRegex =
    Regex("""<orderEntry .*type="library" .*name="([^"]+)".*""")

/**
 * DOT_MATCHES_ALL with lazy groups lets a match span a multi-line body up to the first closing
 * orderEntry, and group 2 holds that body.
 */
private val moduleLibraryOrderEntryRegex =
    Regex(
        """<orderEntry type="module-library"(.*?)>(.*?)</orderEntry>""",
        setOf(RegexOption.DOT_MATCHES_ALL)
    )


/**
 * The .iml is read when this is called, but its entries are parsed only as the caller iterates,
 * while producedDependencies is updated along the way.
 */
private fun dependencies(
    moduleName: String,
    userHome: Path,
    projectHome: Path,
    moduleMap: Map<String, String>,
    libraryMap: Map<String, Set<String>>,
    producedDependencies: MutableSet<Dependency>,
): Sequence<Dependency> {
    // An unknown module name throws at call time, before anything is yielded.
    val iml =
        moduleMap[moduleName] ?: throw Exception("Module $moduleName not found")

    val imlText = File(iml).readText()

    val shouldIncludeInRuntime: (String) -> Boolean = LaunchFromSourceDependenciesShouldIncludeInRuntimeClosure

    return sequence {
        yield(Dependency.Module(moduleName))

        val orderEntries = orderEntryRegex.findAll(imlText)
            .filter { shouldIncludeInRuntime(it.value) }

        for (entry in orderEntries) {
            val moduleDep = moduleOrderEntryRegex.matchEntire(entry.value)?.groupValues?.getOrNull(1)

            if (moduleDep != null) {
                // Recursion happens only the first time a module is added, which stops cycles, and
                // the nested call yields that module itself.
                if (producedDependencies.add(Dependency.Module(moduleDep))) {
                    yieldAll(
                        dependencies(
                            moduleDep,
                            userHome,
                            projectHome,
                            moduleMap,
                            libraryMap,
                            producedDependencies
                        )
                    )
                }

                continue
            }

            val libraryDep = libraryOrderEntryRegex.matchEntire(entry.value)?.groupValues?.getOrNull(1)

            if (libraryDep != null) {
                // A library missing from .idea/libraries throws during iteration, not at call
                // time.
                val classes =
                    (libraryMap[libraryDep]
                        ?: throw Exception("Library $libraryDep not found"))
                        .map {
                            substituteMacros(
                                urlToFile(it),
                                userHome,
                                projectHome
                            )
                        }

                val dependency = Dependency.ProjectLibrary(libraryDep, classes)

                // Equality covers name and classpath, so the same library reached from another
                // module is skipped.
                if (producedDependencies.add(dependency))
                    yield(dependency)

                continue
            }

            // Module libraries span several lines, so search the whole file from the entry's position
            val moduleLibraryDep =
                moduleLibraryOrderEntryRegex.find(imlText, entry.range.first)
                    ?.takeIf { it.range.first == entry.range.first }?.groupValues?.getOrNull(2)

            // The takeIf check keeps only a match that starts exactly at this entry, so a later
            // module library's body is not taken for this one.
            if (moduleLibraryDep != null) {
                val classes = readLibraryClasses(moduleLibraryDep)
                    .map {
                        substituteMacros(
                            urlToFile(it),
                            userHome,
                            projectHome,
                            Path.of(iml).parent
                        )
                    }

                val dependency = Dependency.ModuleLibrary(classes)

                if (producedDependencies.add(dependency))
                    yield(dependency)
            }
        }
    }
}

private fun urlToFile(url: String): String {
    return url
        .removePrefix("jar://")
        .removeSuffix("!/")
        .removePrefix("file://")
}

private fun substituteMacros(
    path: String,
    userHome: Path,
    projectHome: Path,
    moduleHome: Path? = null
): String {
    var expanded = path
        .replace("\$PROJECT_DIR\$", projectHome.toString())
        .replace("\$MAVEN_REPOSITORY\$", getLocalMavenRepoPath(userHome).toString())

    // Without a module directory, $MODULE_DIR$ is left unexpanded.
    if (moduleHome != null)
        expanded = expanded.replace("\$MODULE_DIR\$", moduleHome.toString())

    return expanded
}

private fun readModuleMap(userHome: Path, projectHome: Path): Map<String, String> {
    val path = projectHome.resolve(".idea/modules.xml")
    val xmlText = path.readText()
    // Keys are file names without .iml, so $PROJECT_DIR$/m/foo.iml is keyed foo, and when two
    // paths share a name associate keeps the last.
    return findAll(xmlText, """<module .*filepath="(.+?)".*/>""")
        .associate {
            val path = substituteMacros(it, userHome, projectHome)
            path.substringAfterLast("/").removeSuffix(".iml") to path
        }
}

private fun readLibraryMap(projectHome: Path): Map<String, Set<String>> {
    // Every directory entry is read as a library file, and a file with no library tag throws.
    return projectHome.resolve(".idea/libraries").listDirectoryEntries()
        .associate {
            val xmlText = it.readText()
            val name = findAll(xmlText, """<library .*name="(.+?)".*>""")
                .firstOrNull() ?: throw Exception("Library name not found in $it")
            name to readLibraryClasses(xmlText)
        }
}

private fun readLibraryClasses(xmlText: String): Set<String> {
    // Only text between the first <CLASSES> and the next </CLASSES> is searched, so a missing tag
    // or an empty section gives blank text and throws.
    val classesText = xmlText.substringAfter("<CLASSES>", "")
        .substringBefore("</CLASSES>", "")
    if (classesText.isBlank()) throw Exception("Classes not found in $xmlText")
    return findAll(classesText, """<root .*url="(.+?)".*/>""")
}

private fun findAll(text: String, regex: String): Set<String> {
    // Each match is mapped through LaunchFromSourceFindAllClosure, and duplicates collapse into
    // one set element.
    return Regex(regex)
        .findAll(text)
        .map(LaunchFromSourceFindAllClosure)
        .toSet()
}

private fun getClassRoot(clazz: Class<*>): String {
    val name = clazz.name
    // For a.b.C this is /a/b/C.class, and removing it from the resource path leaves the location
    // prefix the class was loaded from.
    val classFilePath = "/" + name.replace('.', '/') + ".class"
    val resource = clazz.getResource(classFilePath)
    val path = resource.path
    return path.removeSuffix(classFilePath)
}

/**
 * One element of a module's runtime classpath, as read from the .iml files. Data classes, so that
 * the same module or library reached along several paths is produced once.
 */
private sealed class Dependency {
    data class Module(val name: String) : Dependency()
    data class ProjectLibrary(val name: String, val classpath: List<String>) : Dependency()
    data class ModuleLibrary(val classpath: List<String>) : Dependency()
}
