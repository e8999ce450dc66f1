package fleet.frontend.run.impl.config

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.common.document.locationFileAddress
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity

/**
 * Captures the file address so the current document's own configs are left out of the result.
 */
internal class DependsOnAnalyserUpdatesFlowClosure2(private val fileAddress: FileAddress) : () -> List<String> {
    // names of the run configs declared in documents other than the given one
    override fun invoke(): List<String> =
        byEntityType(DocumentBasedRunConfigGroupEntity::class)
            .filter { it.runDocument.document.locationFileAddress != fileAddress }
            .flatMap { group -> group.configs().map { c -> c.name } }
}
