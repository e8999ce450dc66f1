// Stand-in for the AI platform's recent-editor-activity source.
package ai.grazie.code.activity.model

import kotlinx.coroutines.flow.Flow

interface EditorActivityProvider<Path> {
  suspend fun recentFiles(currentFile: Path): Flow<Path>
}
