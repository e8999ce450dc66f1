// Stand-in for the docker agent's build context collector: the files of a build folder that .dockerignore keeps.
package com.intellij.docker.agent.build

import java.io.File
import java.nio.file.FileSystems
import java.nio.file.Path
import java.nio.file.PathMatcher

class DockerFilesToTransferCollector(private val baseDirectory: File, private val dockerFile: File) {
  private class Rule(val matcher: PathMatcher, val include: Boolean)

  private val rules: List<Rule> by lazy {
    val ignoreFile = File(baseDirectory, ".dockerignore")
    if (!ignoreFile.isFile) return@lazy emptyList()
    ignoreFile.readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }.map { line ->
      val include = line.startsWith("!")
      val pattern = line.removePrefix("!").trim().removePrefix("/").removeSuffix("/")
      Rule(FileSystems.getDefault().getPathMatcher("glob:$pattern"), include)
    }
  }

  /** Whether [relative] or one of its parent folders is matched by the last rule that matches it as excluded. */
  private fun isIgnored(relative: Path): Boolean {
    var ignored = false
    for (rule in rules) {
      var p: Path? = relative
      var matched = false
      while (p != null && !matched) {
        matched = rule.matcher.matches(p)
        p = p.parent
      }
      if (matched) ignored = !rule.include
    }
    return ignored
  }

  /** The regular files under the base folder that are not ignored; the Dockerfile and .dockerignore are always kept. */
  fun collectFiles(): Set<File> {
    val base = baseDirectory.toPath()
    val always = setOf(dockerFile.absoluteFile, File(baseDirectory, ".dockerignore").absoluteFile)
    return baseDirectory.walkTopDown()
      .filter { it.isFile }
      .filter { it.absoluteFile in always || !isIgnored(base.relativize(it.toPath())) }
      .toCollection(LinkedHashSet())
  }
}
