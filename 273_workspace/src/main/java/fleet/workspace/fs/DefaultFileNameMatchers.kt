/*
 * Registers the txt extension as plain text on the receiving contribution scope, then passes a
 * closure object to shared.
 */
package fleet.workspace.fs

import fleet.common.language.FileNameMatcher
import fleet.common.language.plainTextMediaType
import fleet.common.language.registerMediaTypeDefinition
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared

fun ContributionScope.fileNameMatchersExt() {
  // The matcher array holds one entry, the txt extension, so only that extension is tied to plain
  // text here.
  registerMediaTypeDefinition(arrayOf<FileNameMatcher>(FileNameMatcher.Extension("txt")),
                              plainTextMediaType, null, "Plain Text", "text", false, 100)
  shared(DefaultFileNameMatchersFileNameMatchersExtClosure)
}
