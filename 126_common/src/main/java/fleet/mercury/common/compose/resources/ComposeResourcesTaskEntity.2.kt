package fleet.mercury.common.compose.resources

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.upsert
import fleet.api.ProjectRootId
import fleet.kernel.change
import fleet.kernel.shared
import fleet.mercury.protocol.compose.ComposeResourcesDir

/**
 * Each call creates a new shared entity, so the same event sent twice gives two entities.
 */
suspend fun createComposeResourcesTaskEntity(event: ComposeResourcesChangedEvent): ComposeResourcesTaskEntity {
    return change {
        shared {
            new(ComposeResourcesTaskEntity) {
                it[ComposeResourcesTaskEntity.EventAttr] = event
            }
        }
    }
}

suspend fun setComposeResourcesDirs(
    projectRootId: ProjectRootId,
    composeResourcesDirs: List<ComposeResourcesDir>
): ComposeResourcesDirs = change {
    shared {
        // Upsert keyed on the project root keeps one directory list per root; calling again
        // replaces the list rather than adding a second entity.
        upsert(ComposeResourcesDirs, ComposeResourcesDirs.ProjectRootIdAttr, projectRootId) {
            it[ComposeResourcesDirs.DirsAttr] = composeResourcesDirs
        }
    }
}

fun getComposeResourcesDirs(projectRootId: ProjectRootId): List<ComposeResourcesDir> {
    // A root with no stored entity yields an empty list, so callers never see null.
    return entity(ComposeResourcesDirs.ProjectRootIdAttr, projectRootId)?.directories ?: emptyList()
}
