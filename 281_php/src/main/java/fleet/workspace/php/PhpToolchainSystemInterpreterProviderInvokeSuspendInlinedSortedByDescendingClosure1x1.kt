/*
 * Comparator for a descending sort over toolchain descriptions. Each side's version comes from
 * PhpVersion.Companion.from, and passing b before a to compareValues reverses the usual ascending
 * order.
 */
package fleet.workspace.php

import fleet.toolchain.protocol.ToolchainDescription

// Orders toolchains by their PHP version, newest first.
internal class PhpToolchainSystemInterpreterProviderInvokeSuspendInlinedSortedByDescendingClosure1x1(private val versionCompanion: PhpVersion.Companion) : Comparator<ToolchainDescription> {
  override fun compare(a: ToolchainDescription, b: ToolchainDescription): Int =
    compareValues(versionCompanion.from(b), versionCompanion.from(a))
}
