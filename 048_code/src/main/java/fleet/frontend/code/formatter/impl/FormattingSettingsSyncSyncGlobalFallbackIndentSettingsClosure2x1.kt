/*
 * Returns every FormatterApi service from all() on each call, with no filtering by document or
 * media type.
 */
package fleet.frontend.code.formatter.impl

import fleet.common.topology.Service
import fleet.common.topology.all
import fleet.protocol.code.formatter.FormatterApi

internal object FormattingSettingsSyncSyncGlobalFallbackIndentSettingsClosure2x1 : () -> Set<Service<FormatterApi>> {
    override fun invoke(): Set<Service<FormatterApi>> = FormatterApi.all()
}
