/*
 * Entry point KSP loads to run the stub processor: each call to create returns a new
 * ActualStubProcessor bound to the environment it is given.
 */
package org.jetbrains.gradle.compose.multiplatform.preview.ksp

import com.google.devtools.ksp.processing.SymbolProcessor
import com.google.devtools.ksp.processing.SymbolProcessorEnvironment
import com.google.devtools.ksp.processing.SymbolProcessorProvider

class ActualStubProcessorProvider: SymbolProcessorProvider {
    override fun create(
        environment: SymbolProcessorEnvironment
    ): SymbolProcessor {
        return ActualStubProcessor(environment)
    }
}
