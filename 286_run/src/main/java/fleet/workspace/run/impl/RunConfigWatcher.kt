/*
 * Watches .fleet/run.json files and maps each document to its RunConfigDocumentEntity, reusing the
 * entity already found by that document and creating one only when none exists.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entity

import fleet.common.fs.Pattern
import fleet.common.fs.watchConfig
import fleet.common.run.impl.RunConfigDocumentEntity
import fleet.kernel.plugins.ContributionScope

fun ContributionScope.createRunConfigWatcher() {
  watchConfig(listOf(Pattern(".fleet", "run.json"))) { document ->
    entity(RunConfigDocumentEntity.documentAttr, document)
    ?: withDefaultPart(2) {
      new(RunConfigDocumentEntity) {
        it[RunConfigDocumentEntity.documentAttr] = document
      }
    }
  }
}
