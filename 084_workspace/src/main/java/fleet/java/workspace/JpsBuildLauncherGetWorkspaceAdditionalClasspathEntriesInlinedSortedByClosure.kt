package fleet.java.workspace

import java.util.Comparator

// Orders providers by their order, a missing order counting as 0.
class JpsBuildLauncherGetWorkspaceAdditionalClasspathEntriesInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Providers with a null order sort as if their order were 0.
        return compareValues((a as JpsBuildAdditionalClasspathProvider).order ?: 0, (b as JpsBuildAdditionalClasspathProvider).order ?: 0)
    }
}
