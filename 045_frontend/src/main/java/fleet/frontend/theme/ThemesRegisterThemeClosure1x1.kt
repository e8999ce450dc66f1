/*
 * On each call, opens the contributor's resource named after the theme id string plus a .json
 * suffix, so id dark reads dark.json.
 */
package fleet.frontend.theme

import fleet.dock.api.ThemeId
import fleet.kernel.plugins.ContributionScope
import java.io.InputStream

internal class ThemesRegisterThemeClosure1x1(private val contributionScope: ContributionScope, private val id: ThemeId) : () -> InputStream {
  override fun invoke(): InputStream {
    return contributionScope.contributorScope.readResource("${id.id}.json")
  }
}
