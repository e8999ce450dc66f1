/*
 * Forwards each file downstream only if the package provider reports the same package name for it,
 * with one lookup per file in upstream order.
 */
package ai.grazie.code.features.kotlin.completion.context

import ai.grazie.code.features.kotlin.completion.context.providers.KotlinPackageProvider
import kotlinx.coroutines.flow.FlowCollector

/**
 * Filters out files that aren't in the given package.
 */
class PackageDirectiveFilterCollector<T>(
    private val downstream: FlowCollector<T>,
    private val packageProvider: KotlinPackageProvider<T>,
    private val packageName: String,
) : FlowCollector<T> {
    override suspend fun emit(filePath: T) {
        val otherPackageName = packageProvider.getPackageName(filePath)
        // This is plain string equality, so a subpackage such as a.b.c does not match a.b.
        if (otherPackageName == this.packageName) {
            downstream.emit(filePath)
        }
    }
}
