/*
 * Inside a database change, creates the entity that links a workspace root and the indexes holder
 * to a new symbol index for that root's directory.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.common.resolve.CommonSymbolCollector
import ai.grazie.code.features.java.resolve.JavaSymbolCollector
import ai.grazie.code.features.kotlin.resolve.KotlinSymbolCollector
import ai.grazie.code.features.python.resolve.PythonSymbolCollector
import ai.grazie.code.features.resolve.MutableSymbolIndex

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.fs.SharedWorkspaceRootEntity

import java.io.File

internal class LightweightNavigationApiCreateIndexlessNavigationApiSymbolIndexEntityClosure1x2x1(
    private val wsRootEntity: SharedWorkspaceRootEntity,
    private val holder: IndexesHolderEntity,
    private val rootFile: File,
) : (ChangeScope) -> SymbolIndexEntity {
    override fun invoke(change: ChangeScope): SymbolIndexEntity {
        return change.new(SymbolIndexEntity) {
            it[SymbolIndexEntity.workspaceRootAttr] = wsRootEntity
            it[SymbolIndexEntity.indexHolderAttr] = holder
            // The index starts empty and collects Java, Kotlin and Python symbols; it is filled
            // later by build(), which the root-watching closure calls.
            it[SymbolIndexEntity.symbolIndexAttr] = MutableSymbolIndex(
                rootFile,
                listOf<CommonSymbolCollector>(
                    JavaSymbolCollector(),
                    KotlinSymbolCollector(),
                    PythonSymbolCollector(),
                )
            )
        }
    }
}
