/*
 * Offers an ad hoc run task for PHP documents that runs the current file. The task is named after
 * the file. Its location is the first project root that is not a single file, or else the file's
 * parent directory.
 */
package fleet.language.php

import fleet.api.FileAddress
import fleet.api.name
import fleet.api.parent
import fleet.common.document.documentFileEntity
import fleet.common.fs.findProjectRoots
import fleet.common.fs.isSingleFile
import fleet.common.run.api.withLocation
import fleet.frontend.run.api.adhocRunTaskProvider
import fleet.kernel.plugins.ContributionScope
import fleet.php.common.PHP_CONFIGURATOR_ID
import fleet.php.common.PHP_MEDIA_TYPE
import fleet.php.protocol.PhpRunTask
import fleet.protocol.run.RunTask
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

fun ContributionScope.phpRunCurrentFile() {
    // Returns null, so no task is offered, when the document has no backing file entity.
    adhocRunTaskProvider(PHP_MEDIA_TYPE) { document, _ ->
        val fileEntity = document.documentFileEntity
            ?: return@adhocRunTaskProvider null

        val projectRoot = findProjectRoots(document, PHP_CONFIGURATOR_ID).firstOrNull { projectRoot -> !projectRoot.isSingleFile() }

        // Falls back to FileAddress.INVALID when there is neither a qualifying project root nor a
        // parent directory.
        RunTask(
            fileEntity.fileAddress.name,
            PhpRunTask.TYPE,
            (projectRoot?.fileAddress ?: fileEntity.fileAddress.parent()) ?: FileAddress.INVALID,
            Json.encodeToJsonElement(
                PhpRunTask(
                    fileEntity.fileAddress.path.joinToString()
                )
            ),
        ).withLocation(projectRoot)
    }
}
