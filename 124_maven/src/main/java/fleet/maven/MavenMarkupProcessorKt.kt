/*
 * Defines a regex prefix: spaces, a bracketed word such as [INFO], more spaces, and an optional
 * space-slash.
 */
package fleet.maven

import org.intellij.lang.annotations.Language

@Language("RegExp")
private const val MAVEN_PREFIX = """\s*\[\w+]\s*( /)?"""
